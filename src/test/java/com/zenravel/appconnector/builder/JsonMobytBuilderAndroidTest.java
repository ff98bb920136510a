/*
 * Checks that JsonMobytBuilderAndroid maps a JSON answer to mobyts using the family that
 * SearchActionSetting reads from a JSON setting. It also checks that JsonParserAndroid finds items
 * by slash paths. In these paths, /o stands for the root object, and e walks each element of an
 * array.
 */
package com.zenravel.appconnector.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenravel.appconnector.parser.JsonParserAndroid;
import com.zenravel.appconnector.settings.action.SearchActionSetting;
import com.zenravel.client.android.mobyk.MobyKTestRunner;
import com.zenravel.connector.model.mapping.MappingFamily;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MobyKTestRunner.class)
public class JsonMobytBuilderAndroidTest {

	/**
	 * The setting gives family 12 three fields of fidtype 6. Field 103, the item id, is the uid
	 * source, and only the title field 101 is indexed.
	 */
	private static final String SETTING = "{\"search\":{\"arguments\":[],\"mappingFamily\":{\"@entity\":\"/o/items/e\",\"@famId\":12,\"@mobytUid\":103,\"fields\":["
			+ "{\"field\":{\"@fid\":101,\"@fidtype\":6,\"filtrable\":false,\"index\":true,\"values\":[{\"value\":{\"name\":\"/o/items/e/title\"}}]}},"
			+ "{\"field\":{\"@fid\":102,\"@fidtype\":6,\"filtrable\":false,\"index\":false,\"values\":[{\"value\":{\"name\":\"/o/items/e/info/img\"}}]}},"
			+ "{\"field\":{\"@fid\":103,\"@fidtype\":6,\"filtrable\":false,\"index\":false,\"values\":[{\"value\":{\"name\":\"/o/items/e/id\"}}]}}]}}}";

	/**
	 * Two items, each with an id, a title and a nested info.img, so one field path goes a level
	 * deeper than the others.
	 */
	private static final String ANSWER = "{\"total\":2,\"items\":[{\"id\":\"a1\",\"title\":\"First\",\"info\":{\"img\":\"http://i/1.jpg\"}},"
			+ "{\"id\":\"a2\",\"title\":\"Second\",\"info\":{\"img\":\"http://i/2.jpg\"}}]}";

	@Test
	public void mapsEachItemOfTheAnswerToAMobytOfTheFamily() throws Exception {
		MappingFamily family = new SearchActionSetting(new JSONObject(SETTING)).getMappingFamily();
		JsonMobytBuilderAndroid builder = new JsonMobytBuilderAndroid();
		// The title id names field 101, whose value the assertions below find under the mobyt's
		// title key.
		builder.setTitleId(101);

		// A start of 0 and a max of 20 cover both items; the feed id passed is books.
		List<JSONObject> mobyts = builder.parseMobyt(new JsonParserAndroid(ANSWER), family.getEntity(), family, "books", 0, 20);

		assertEquals(2, mobyts.size());
		// Each result wraps its data in a mobyt object, which carries @uid read from field 103 and
		// @famId taken from the family.
		JSONObject second = mobyts.get(1).getJSONObject("mobyt");
		assertEquals("a2", second.getString("@uid"));
		assertEquals(12, second.getInt("@famId"));
		assertEquals("Second", second.getString("title"));
		// mobytFields follows the setting's field order, so index 1 is field 102, the nested image
		// path.
		assertEquals("http://i/2.jpg", second.getJSONArray("mobytFields").getJSONObject(1).getJSONObject("mobytField").getString("value"));
	}

	@Test
	public void anEntityThatMatchesNothingGivesNoMobyt() throws Exception {
		MappingFamily family = new SearchActionSetting(new JSONObject(SETTING)).getMappingFamily();
		JsonMobytBuilderAndroid builder = new JsonMobytBuilderAndroid();
		builder.setTitleId(101);

		// An entity path that names no key of the answer gives an empty list, not an exception.
		assertTrue(builder.parseMobyt(new JsonParserAndroid(ANSWER), "/o/results/e", family, "books", 0, 20).isEmpty());
	}

	@Test
	public void anEntityThatNamesOneObjectGivesThatObject() throws Exception {
		// When the path ends on an object rather than an array, the parser returns that one object
		// as a single item.
		List<?> items = new JsonParserAndroid("{\"result\":{\"item\":{\"id\":\"a1\"}}}").getElements("/o/result/item");
		assertEquals(1, items.size());
		assertEquals("a1", ((JSONObject) items.get(0)).getString("id"));
	}
}
