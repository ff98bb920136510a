/*
 * Builds JSON mobyts from a JSON Parser: parseMobyt fetches the entity's elements, keeps an
 * optional page of them and turns each into a mobyt through buildMobyt. For every mapping field,
 * values are gathered by path from the item or from the whole document, optionally reworked by a
 * per-field custom parser, converted by type and stored in the layout shared with MobytBuilder.
 * The field whose uid matches the family's mobyt uid supplies the mobyt uid, and the customiser
 * sees each finished mobyt.
 */
package com.zenravel.appconnector.builder;

import android.util.Log;

import com.zenravel.appconnector.parser.JsonParserAndroid;
import com.zenravel.connector.model.mapping.MappingFamily;
import com.zenravel.connector.model.mapping.MappingField;
import com.zenravel.connector.model.mapping.MappingValue;
import com.zenravel.parser.builder.ICustomParser;
import com.zenravel.parser.exception.ParserException;
import com.zenravel.parser.model.Parser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonMobytBuilderAndroid extends MobytBuilder {

  private final String TAG = "JsonMobytBuilderAndroid";

  @Override
  public List<JSONObject> parseMobyt(final Parser parser, final String entity,
      final MappingFamily mFamily, final String feedId, int start, int max) throws ParserException {

    List<JSONObject> mobyts = new ArrayList<JSONObject>();
    List<?> items = parser.getElements(entity);

    try {
      if (items != null) {
        Log.d(TAG, items.size() + " items found");
        // Paging applies only when max is positive and below the item count; otherwise all items
        // are kept and start is not used. With 10 items, start 8 and max 5, to is 13, clamped to
        // 10, leaving items 8 and 9.
        if (max > 0 && max < items.size()) {          
          int to = start + max;
          if (to > items.size()) {            
            to = items.size();
          }
          items = items.subList(start, to);
        }
        
        for (Object item : items) {
          JSONObject m =
              buildMobyt(mFamily.getFamId(), mFamily.getFields(), entity, mFamily.getMobytUid(),
                  parser, item);
          mobyts.add(m);
        }
      }
    } catch (Exception e) {
      // Any exception from building, including a ParserException, is rethrown as a ParserException
      // with a fixed message.
      e.printStackTrace();
      throw new ParserException("Failed to build jsonMobyt");
    }
    return mobyts;
  }

  private JSONObject buildMobyt(Integer famId, List<MappingField> mFields, String entity,
      Integer mobytUid, Parser parser, Object item) throws Exception {

    ICustomParser fieldCustom = null;
    JSONObject m = initMobytAttributes(famId);
    JSONArray mbfArray = new JSONArray();

    for (MappingField mf : mFields) {

      JSONObject mbf = initMobytFieldAttributes(mf.getFid(), mf.getFidtype());

      if (customs != null) {
        fieldCustom = customs.get(mf.getFid());
      }

      // A non-object item, such as a plain string in an array, has no paths to look up, so its
      // string form becomes the value of every mapped field.
      if (item instanceof JSONObject) {
        Object value = getValue(mf, (JSONObject) item, entity, parser, fieldCustom);
        setMobytFieldValue(mbf, value);
      } else {
        setMobytFieldValue(mbf, item.toString());
      }

      // The title repeats the single value of the field whose id equals titleId.
      if (mf.getFid().compareTo(titleId) == 0) {
        m.put("title", mbf.get("value"));
      }

      addMobytField(mbfArray, mbf);
      fieldCustom = null;
    }

    /*
     * Checks if a field that uniquely identifies the mobyt is identified. If it is, its value will
     * be the uid of the mobyt.
     */
    findMobytUid(m, mbfArray, mobytUid);

    /*
     * Adds the MobytFields array field to the mobyt.
     */
    JSONObject mobyt = createMobyt(m, mbfArray);

    // The customiser receives the wrapped mobyt and may change it before it is returned.
    if (customiser != null) {
      customiser.mobytCustomiser(mobyt);
    }

    return mobyt;
  }

  /**
   * Checks if the current field is identified as one that uniquely identifies the mobyt. If it is,
   * the corresponding field value is identified as the mobyt uid and thus replaces the @uid value.
   */
  private void findMobytUid(JSONObject m, JSONArray mbfArray, Integer mobytUid)
      throws JSONException {
    // Runs before createMobyt, which generates a random uid only when @uid is still unset. With
    // mobytUid 5 and a field whose @uid is 5 holding abc, the mobyt uid becomes abc; only the
    // first match counts.
    if (mobytUid != null) {
      for (int i = 0; i < mbfArray.length(); i++) {
        JSONObject tmp = mbfArray.getJSONObject(i).getJSONObject("mobytField");
        if (mobytUid.compareTo(tmp.getInt("@uid")) == 0) {
          m.put("@uid", tmp.get("value"));
          return;
        }
      }
    }
  }

  /**
   * Gathers raw strings for each of the field's value paths in order, lets the custom parser
   * adjust that list, then converts it by field type and concat through the base getValue.
   */
  private Object getValue(MappingField mf, JSONObject jsonItem, String entity, Parser parser,
      ICustomParser custom) throws ParserException {

    List<MappingValue> values = mf.getValues();
    ArrayList<String> items = new ArrayList<String>();

    for (MappingValue m : values) {
      searchValue(m.getName(), entity, ((JsonParserAndroid) parser), jsonItem, items);
    }

    if (custom != null) {
      custom.executeCustom(parser, jsonItem, items);
    }

    return getValue(items, mf.getFidtype(), mf.getConcat());
  }

  private void searchValue(String valueName, String entity, JsonParserAndroid parser,
      JSONObject item, ArrayList<String> items) throws ParserException {
    List<?> elem;

    // Value paths are absolute, and removing the entity prefix makes them relative to the item.
    // With entity data/items, data/items/name becomes name and is read from the item, while
    // meta/count does not contain the entity and is read with a null item, from outside the
    // entity.
    String name = valueName.replace(entity + "/", "");

    if (valueName.contains(entity)) {
      elem = parser.getElements(name, item);
    } else {
      // Value path outside the entity
      elem = parser.getElements(name, null);
    }
    // Several matches add each non-null one, a single match adds its string form, and no match
    // adds nothing.
    if (elem != null && elem.size() > 0) {
      if (elem.size() > 1) {
        for (Object e : elem) {
          if (e != null) {
            items.add(e.toString());
          }
        }
      } else {
        items.add(elem.get(0).toString());
      }
    }
  }

  /**
   * Strips the first /o/ from the path, so /o/config looks up config, and returns the element only
   * when exactly one is found, otherwise null.
   */
  @SuppressWarnings("unchecked")
  @Override
  public Object getValue(String entity, Parser parser) throws ParserException {
    List<JSONObject> elems = (List<JSONObject>) parser.getElements(entity.replaceFirst("/o/", ""),
        null);
    if (elems.size() == 1) {
      return elems.get(0);
    }

    return null;
  }

}
