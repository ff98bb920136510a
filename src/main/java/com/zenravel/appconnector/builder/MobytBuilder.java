/*
 * Shared base for the JSON and XML mobyt builders. Setters hand it the referent field map,
 * per-field custom parsers, a customiser and the title field id before parsing, and getMobytsVo
 * then delegates to the subclass parseMobyt. The helpers build a fixed JSON shape: a mobyt object
 * with @type, @famId, @uid, an optional title and a mobytFields array, where each entry wraps one
 * mobytField with @uid, an optional @refUid and either value or values.
 */
package com.zenravel.appconnector.builder;

import com.zenravel.appconnector.mobyt.customiser.IMobytCustomiser;
import com.zenravel.appconnector.model.mobyt.family.MobytFieldVo;
import com.zenravel.appconnector.task.generic.FieldTypeUtils;
import com.zenravel.connector.model.mapping.FieldType;
import com.zenravel.connector.model.mapping.MappingFamily;
import com.zenravel.connector.parser.enumeration.MobytTypeEnum;
import com.zenravel.parser.builder.ICustomParser;
import com.zenravel.parser.builder.IMobytBuilder;
import com.zenravel.parser.exception.ParserException;
import com.zenravel.parser.model.Parser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class MobytBuilder implements IMobytBuilder {

  /**
   * Keyed by field id; values are read as MobytFieldVo for referent fields.
   */
  protected HashMap<Integer, ?> mobytFamilies;
  /**
   * Custom parsers keyed by field id; a field with no entry is converted without customising.
   */
  protected HashMap<Integer, ICustomParser> customs;
  protected IMobytCustomiser customiser;
  /**
   * Field id whose value is copied into the mobyt title; subclasses compare every field id against
   * it.
   */
  protected Integer titleId;

  public void setMobytFamilies(HashMap<Integer, ?> mobytsService) {
    this.mobytFamilies = mobytsService;
  }

  public void setTitleId(Integer titleId) {
    this.titleId = titleId;
  }

  public void setCustomParsing(HashMap<Integer, ICustomParser> customs) {
    this.customs = customs;

  }

  public void setMobytCustomiser(IMobytCustomiser customiser) {
    this.customiser = customiser;
  }

  /**
   * The family's entity becomes the element path, and uid is passed on as the feed id.
   */
  @SuppressWarnings("unchecked")
  public List<JSONObject> getMobytsVo(final MappingFamily mappingFamily, final Parser parser,
      String uid, Integer appId, boolean manageReferent, boolean manageDefaultValue, int start,
      int max) throws ParserException {

    return (List<JSONObject>) parseMobyt(parser, mappingFamily.getEntity(), mappingFamily, uid,
        start, max);
  }

  protected JSONObject initMobytAttributes(Integer famId) throws JSONException {
    JSONObject m = new JSONObject();
    m.put("@type", MobytTypeEnum.MOBYT_CONTENT.getValue());
    m.put("@famId", famId);
    return m;
  }


  protected JSONObject initMobytFieldAttributes(Integer fid, Integer fidType) throws JSONException {
    JSONObject mbf = new JSONObject();
    mbf.put("@uid", fid);
    // A reference uid is added only for REFERENT fields that also have an entry in mobytFamilies.
    if (mobytFamilies != null && mobytFamilies.containsKey(fid)
        && fidType.compareTo(FieldType.REFERENT.getValue()) == 0) {
      mbf.put("@refUid", getReferenceUid(fid));
    }
    return mbf;
  }

  protected JSONObject createMobyt(JSONObject child, JSONArray mobytFields) throws JSONException {
    JSONObject mobyt = new JSONObject();
    // Keeps a uid already taken from a field value; otherwise the mobyt gets a fresh random UUID
    // string.
    if (!child.has("@uid")) {
      child.put("@uid", UUID.randomUUID().toString());
    }
    child.put("mobytFields", mobytFields);
    mobyt.put("mobyt", child);
    return mobyt;
  }

  protected void addMobytField(JSONArray m, JSONObject mbf) throws JSONException {
    JSONObject parent = new JSONObject();
    parent.put("mobytField", mbf);
    m.put(parent);

  }

  protected void setMobytFieldValue(JSONObject mbf, Object value) throws JSONException {
    // Array values go under the values key and anything else under value.
    if (value instanceof String[]) {
      String[] valueStr = (String[]) value;
      JSONArray array = new JSONArray();
      for (String it : valueStr) {
        array.put(it);
      }
      mbf.put("values", array);
    } else {
      mbf.put("value", value);
    }

  }

  private Integer getReferenceUid(Integer fid) {
    if (mobytFamilies != null && mobytFamilies.containsKey(fid)) {
      MobytFieldVo mbf = (MobytFieldVo) mobytFamilies.get(fid);
      // The referent's refUid is parsed as an Integer, so a non-numeric value throws
      // NumberFormatException.
      return Integer.valueOf(mbf.getAttributes().getRefUid());
    }
    return 0;
  }

  protected Object getValue(ArrayList<String> items, Integer type, String concat) {
    Object value;
    // Exactly one item is converted as a single value; zero or several go through the array form
    // with the concat setting, so a list of a and b becomes a two-element array passed with
    // concat.
    if (items.size() == 1) {
      value = FieldTypeUtils.getValue(FieldType.to(type), items.get(0));
    } else {
      String[] arr = new String[items.size()];
      value = FieldTypeUtils.getValue(FieldType.to(type), items.toArray(arr), concat);
    }
    return value;
  }

}
