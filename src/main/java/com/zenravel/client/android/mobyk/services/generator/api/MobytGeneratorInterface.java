/*
 * Contract for loading a family's mobyts page by page with chosen fields, sort ids and a filter,
 * continuing from a previous list, reading or clearing the result, and clearing caches.
 */
package com.zenravel.client.android.mobyk.services.generator.api;

import com.zenravel.client.android.mobyk.object.action.filter.FilterVo;
import com.zenravel.client.android.mobyk.object.mobyt.MobytListVo;

public interface MobytGeneratorInterface {
    void getMobytFamilyWithFields(int famId, int page, Integer[] fields, Integer [] sortIds, FilterVo filter, int filterId);
    void getNextMobyt( int famId, MobytListVo previousMobyts, Integer[] fields, Integer [] sortIds, FilterVo filter, int filterId);
    void clearAllCache();
    void clearCache(FilterVo filters);
    MobytListVo getResult();
    void clearResult();
}
