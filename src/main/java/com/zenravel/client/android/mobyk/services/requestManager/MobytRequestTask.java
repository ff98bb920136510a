/*
 * Builds and sends a search query for items of one family: getMobyts turns the requested field
 * lists, the role-checked filters, the form filters and the sorts into one JSON text and posts it
 * with the session token. The family id and location passed to getMobyts are kept in fields,
 * because the filter builder reads the location and makeSuccess reads the family id later. A
 * successful response is wrapped in a MobytListVo and handed to the delegate, and errors are
 * forwarded under the same MOBYT_METHOD name. An AsyncTask instance runs only once, so each
 * instance sends at most one query.
 */
package com.zenravel.client.android.mobyk.services.requestManager;

import android.content.Context;
import android.location.Location;

import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.object.action.filter.FilterActionVo;
import com.zenravel.client.android.mobyk.object.action.filter.FilterVo;
import com.zenravel.client.android.mobyk.object.action.filter.FormActionVo;
import com.zenravel.client.android.mobyk.object.action.filter.SortActionVo;
import com.zenravel.client.android.mobyk.object.auth.MurUserVo;
import com.zenravel.client.android.mobyk.object.mobyt.MobytListVo;
import com.zenravel.client.android.mobyk.object.mobyt.MobytVo;
import com.zenravel.client.android.mobyk.utils.ApplicationUtils;

import java.io.UnsupportedEncodingException;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class MobytRequestTask extends MobyApiRequestTask {

	private static final String TAG = "com.zenravel.client.android.mobyk.services.MobytRequestTask";
	
	/**
	 * Set by getMobyts and read by makeSuccess, which runs after the request returns.
	 */
	protected int actualFamId;
	/**
	 * Read by generateFilterJson for location-based values, so it must be assigned before any
	 * filter text is built.
	 */
	protected Location actualLocation;
			
	public MobytRequestTask(Context context) {
		super(context);		
	}
	
	/**
	 * Paging goes in the query string as start and max, and everything else goes in the JSON body.
	 * For example, fields {1,2} with no profile fields, filters or sorts gives
	 * {"Query":{"selects":[1,2],"selectsMobytOwner":[],"filters":[],"sorts":[]}}.
	 */
	public void getMobyts(int appId, int famId, int start, int max, Integer[] fields, Integer[] profileFields, FilterVo filter, int roleId, Location location) {
		
		// These assignments come first because generateFilterJson, called below, reads
		// actualLocation.
		actualFamId = famId;
		actualLocation = location;
		
		// URL
		String urlRequest = RequestTask.getApiUrl(context)+MOBYT_METHOD+"?appId="+appId+"&famId="+famId+"&start="+start+"&max="+max;
		
		String profileSelects = null;
		String json = null;

		// UIDs des propriétés de l'appercu MobyT
					
		if(profileFields != null) {
			// Joins the ids with commas, so {3,7} becomes "3,7".
			for (int field : profileFields) {
				if(profileSelects == null) {
					profileSelects = String.valueOf(field);
				}
				else {
					profileSelects = profileSelects + "," + String.valueOf(field);
				}
			}
		}
		// A null or empty profileFields array gives an empty list, so the body shows
		// "selectsMobytOwner":[].
		if(profileSelects == null) {
			profileSelects = "";
		}
		
		String selects = null;
		
		// UIDs des propriétés des MobyT
		if(fields != null) {		
			for (int field : fields) {
				if(selects == null) {
					selects = String.valueOf(field);
				}
				else {
					selects = selects + "," + String.valueOf(field);
				}
			}
			// An empty but non-null fields array gives "", so the body still carries "selects":[].
			// A null array leaves selects null and picks the shorter body at the end.
			if(selects == null) {
				selects = "";
			}		
		}
		
		String filterJson = null;
		// Filters
		
		if(filter != null && filter.getFilters() != null) {
			// Only filters whose isValidFilter accepts roleId go into the query. The others are
			// dropped without notice.
			for (FilterActionVo f : filter.getFilters()) {
				if(f.isValidFilter(roleId)) {
					if(filterJson == null) {
						filterJson = generateFilterJson(f, filter.getMobyt(), filter.getProfile());
					}
					else {
						filterJson += "," + generateFilterJson(f, filter.getMobyt(), filter.getProfile());			
					}
				}			
			}				
		}
		
		if(filter != null && filter.getForms() != null) {
			for (FormActionVo frm : filter.getForms()) {
				
				// A null result means the form lacks uids or values, and it is skipped.
				String newFilter = generateFormFilterJSON(frm);				
				
				if(newFilter != null) {
					if(filterJson == null) {
						filterJson = newFilter;
					}
					else {
						filterJson += "," + newFilter;			
					}
				}				
			}				
		}
		
		if(filterJson == null) {
			filterJson = "";
		}
		
		String sortJson = null;
		
		// Sorts
		if(filter != null && filter.getSorts() != null) {
			for (SortActionVo s : filter.getSorts()) {
				if(sortJson == null) {
					sortJson = generateSortJson(s, filter.getMobyt());
				}
				else {
					sortJson += "," + generateSortJson(s, filter.getMobyt());			
				}
				
			}				
		}
		if(sortJson == null) {
			sortJson = "";
		}
		
		// selectsMobytOwner is sent only together with selects. With fields null, profileFields
		// has no effect on the request.
		if(selects != null) {
			json = "{\"Query\":{\"selects\":["+selects+"],\"selectsMobytOwner\":["+profileSelects+"],\"filters\":["+filterJson+"],\"sorts\":["+sortJson+"]}}";						
		}
		else {
			json = "{\"Query\":{\"filters\":["+filterJson+"],\"sorts\":["+sortJson+"]}}";			
		}
				
		HttpPost post = new HttpPost(urlRequest);
		
		post.setHeader("Content-Type", "application/json");
		post.setHeader("Accept", "application/json");
		post.setHeader("Token", MobyKActivity.currentTokenAuth);
		
		// If the encoding is refused, execute is never reached, and the delegate hears PARSE_ERROR
		// at once on the calling thread.
		try {
			post.setEntity(new StringEntity(json,"UTF-8"));
			this.execute(post);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			makeError(RequestTaskErrorType.PARSE_ERROR);
		}	
		
	}
	
	/**
	 * Takes max from ApplicationUtils.getMaxMobyts instead of from the caller.
	 */
	public void getMobyts(int appId, int famId, int start, Integer[] fields, Integer[] profileFields, FilterVo filter, int roleId, Location location) {
		this.getMobyts(appId, famId, start, ApplicationUtils.getMaxMobyts(context), fields, profileFields, filter, roleId, location);	
	}
	
	private String generateSortJson(SortActionVo s, MobytVo mobyt) {
		String res = null;
		
		int sort = s.getSortField();
		int direction = s.getDirection();
		
		// Direction 1 on field 12 gives {"uid": 12,"direction": 1}.
		res = "{\"uid\": "+sort+",\"direction\": "+direction+"}";
		
		return res;
	}
	
	/**
	 * Returns null when the form has no filter uids, or when both its values array and its single
	 * value are null.
	 */
	private String generateFormFilterJSON(FormActionVo form) {
		String res = null;
		
		// Inserted into the JSON as it stands, so this text must already be a JSON array.
		String uids = form.getFilterFields();
		String value = form.value;
		JSONArray valuesArray = form.values;
		
		// A non-null values array takes priority over the single value. A lone value "abc" is
		// wrapped, so toString gives ["abc"].
		if(form.values == null && value != null) {
			valuesArray = new JSONArray();		
			valuesArray.put(value);			
		}
		
		if(uids != null && valuesArray != null) {
			res = "{\"uids\": "+uids+",\"operator\": "+form.getOpe()+",\"arguments\":"+valuesArray.toString()+"}";			
		}
		
		return res;
	}
	
	/**
	 * Builds one filter clause. For uid 5, operator 2, value "10" and value2 "3.0", it returns
	 * {"uids": [5],"operator": 2,"arguments":[10,3.0]}. A uid of 0 returns null.
	 */
	private String generateFilterJson(FilterActionVo f, MobytVo mobyt, MurUserVo profile) {
		String res = null;
		
		int uid = f.getFilterField();
		
		String value = null;
		
		if(f.getValue1() != null) {
			// The generated text is placed inside the arguments array unquoted, so it must already
			// be a JSON literal.
			value = f.getValue1().generateValue(mobyt, profile, actualLocation);
		}
		String value2 = null;
		
		// Value types 6 and 4 carry a radius as second argument
		if(f.getValue1() != null && (f.getValue1().getValueType()==6 || f.getValue1().getValueType()==4)) {
			value2 = String.valueOf(f.getValue1().getRadiusInKm());
		}
		else if(f.getValue2() != null) {
			value2 = f.getValue2().generateValue(mobyt, profile, actualLocation);
		}
		
		String values = "";
		
		if(value != null) {
			
			values = value;
			
			// A second argument is added only when a first one exists, so a null value1 gives an
			// empty arguments list.
			if(value2 != null) {
				values += "," + value2 ;	
			}			
		}
		
		if(uid != 0) {		
			String uids = "[" + uid + "]";
			res = "{\"uids\": "+uids+",\"operator\": "+f.getOpe()+",\"arguments\":["+values+"]}";			
		}
		
		return res;
	}


	@Override
	protected void makeSuccess(Object obj) {
		super.makeSuccess(obj);
		
		// obj must be a JSONObject, or this cast throws ClassCastException.
		MobytListVo mobyts = new MobytListVo(actualFamId, (JSONObject) obj);
		
		if(delegate != null) {
			delegate.receiveResult(RequestTask.MOBYT_METHOD, mobyts);
		}
	}

	@Override
	protected void makeError(RequestTaskErrorType error) {
		super.makeError(error);
		
		if(delegate!=null) {
			delegate.receiveError(RequestTask.MOBYT_METHOD, error);
		}
		
	}
}
