/*
 * Builds JSON mobyts from a DOM-backed Parser. parseMobyt fetches the entity's nodes, keeps an
 * optional page of them and, for each node, builds every mapped field from text found by relative
 * paths, optionally adjusted by a per-field custom parser and converted by field type. Unlike the
 * JSON builder, no field is promoted to the mobyt uid, so createMobyt gives every mobyt a random
 * one, and the customiser then sees each finished mobyt.
 */
package com.zenravel.appconnector.builder;

import android.util.Log;

import com.zenravel.appconnector.parser.XmlParserAndroid;
import com.zenravel.connector.model.mapping.IValue;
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
import org.w3c.dom.Node;

public class XmlMobytBuilderAndroid extends MobytBuilder {

  private final String TAG = "XmlMobytBuilderAndroid";

  @SuppressWarnings("unchecked")
  @Override
  public List<JSONObject> parseMobyt(final Parser parser, final String entity,
      final MappingFamily mFamily, final String feedId, int start, int max) throws ParserException {

    List<JSONObject> mobyts = new ArrayList<JSONObject>();
    List<Node> items = (List<Node>) parser.getElements(entity);

    try {
      if (items != null) {
        ICustomParser custom = null;
        Log.d(TAG, "found " + items.size() + " items");

        // Paging runs only when max is positive and below the node count; otherwise all nodes are
        // used and start is ignored. With 10 nodes, start 2 and max 3, nodes 2 to 4 are kept.
        if (max > 0 && max < items.size()) {          
          int to = start + max;
          if (to > items.size()) {
            to = items.size();
          }
          items = items.subList(start, to);
        }

        for (Node item : items) {
          JSONObject m = initMobytAttributes(mFamily.getFamId());
          JSONArray mbfArray = new JSONArray();

          for (MappingField mf : mFamily.getFields()) {
            /*
             * Builds MobytField attributes
             */
            JSONObject mbf = initMobytFieldAttributes(mf.getFid(), mf.getFidtype());

            if (customs != null) {
              custom = customs.get(mf.getFid());
            }

            /*
             * Builds Mobytfield value.
             */

            Object value = getValue(mf, item, entity, parser, custom);

            setMobytFieldValue(mbf, value);

            // JSONObject.get throws when the field stored values instead of value, and that
            // JSONException becomes the ParserException below.
            if (mf.getFid().compareTo(titleId) == 0) {
              m.put("title", mbf.get("value"));
            }

            addMobytField(mbfArray, mbf);
            custom = null;
          }

          /*
           * Adds the MobytFields array field to the mobyt.
           */
          JSONObject mobyt = createMobyt(m, mbfArray);

          if (customiser != null) {
            customiser.mobytCustomiser(mobyt);
          }

          mobyts.add(mobyt);
        }
      }
    } catch (JSONException e) {
      // Only JSONException is wrapped here; a ParserException from a value lookup reaches the
      // caller unchanged.
      e.printStackTrace();
      throw new ParserException("Failed to build jsonMobyt");
    }

    return mobyts;
  }

  /**
   * Collects text for each of the field's value paths relative to the node, lets the custom parser
   * edit that list, then converts it by field type and concat.
   */
  public Object getValue(IValue mf, Node elt, String entity, Parser parser, ICustomParser custom)
      throws ParserException {
    List<MappingValue> values = mf.getValues();
    ArrayList<String> items = new ArrayList<String>();

    for (MappingValue m : values) {
      searchValue(m.getName(), entity, ((XmlParserAndroid) parser), elt, items);
    }

    if (custom != null) {
      custom.executeCustom(parser, elt, items);
    }

    return getValue(items, mf.getFidtype(), mf.getConcat());
  }

  /**
   * Looks up the value path relative to the element, as an attribute when it contains '@', and
   * adds the text found to the list of items.
   */
  @SuppressWarnings("unchecked")
  protected void searchValue(String valueName, String entity, XmlParserAndroid parser, Node elt,
      ArrayList<String> items) throws ParserException {

    // Every occurrence of the entity path becomes a dot, making the path relative to the node:
    // with entity /rss/item, /rss/item/title becomes ./title and /rss/item/@id becomes ./@id.
    String name = valueName.replace(entity, ".");

    // Attribute paths keep only the first match's text, while element paths keep the text of every
    // non-null match.
    if (name.contains("@")) {
      List<Node> elems = (List<Node>) parser.getAttributes(name, elt);
      if (elems != null && elems.size() > 0) {
        items.add(elems.get(0).getTextContent());
      }
    } else {
      List<Node> elems = (List<Node>) parser.getElements(name, elt);
      if (elems != null && elems.size() > 0) {
        if (elems.size() > 1) {
          for (Node e : elems) {
            if (e != null) {
              items.add(e.getTextContent());
            }
          }
        } else {
          items.add(elems.get(0).getTextContent());
        }
      }
    }
  }

  /**
   * The XML builder has no entity-level lookup; it only logs the path and always returns null.
   */
  @Override
  public Object getValue(String entity, Parser parser) throws ParserException {
    Log.d(TAG, "getValue entity: " + entity);
    return null;
  }

}
