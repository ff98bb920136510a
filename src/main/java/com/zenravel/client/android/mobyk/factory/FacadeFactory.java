/*
 * Turns JSON descriptions of modules, elements and actions into facade and action objects, turns
 * those facades into Android views, and supplies authentication, generator, delegate, parser,
 * customiser and share-manager objects. Data flows from JSON through getModuleFacade,
 * getElementFacade or getAction to a model object, then through getElementView, getBodyView,
 * getHeaderView, getFooterView or getSubHeaderView to a view. Most lookups first ask the static
 * customClass map, filled by initCustomClass, for a class name keyed by uid and build it by
 * reflection. If that yields nothing, they use the built-in type switch and finally older keys
 * built from negative type ids. Reflection and JSON failures are printed and usually give null.
 */
package com.zenravel.client.android.mobyk.factory;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.zenravel.appconnector.mobyt.customiser.IMobytCustomiser;
import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.enums.ActionType;
import com.zenravel.client.android.mobyk.enums.ElementType;
import com.zenravel.client.android.mobyk.enums.ModuleType;
import com.zenravel.client.android.mobyk.object.action.ActionVo;
import com.zenravel.client.android.mobyk.object.action.ImagePickerActionVo;
import com.zenravel.client.android.mobyk.object.action.ShareActionVo;
import com.zenravel.client.android.mobyk.object.action.VideoActionVo;
import com.zenravel.client.android.mobyk.object.action.auth.MurAuthenticateActionVo;
import com.zenravel.client.android.mobyk.object.action.auth.MurForgotPasswordActionVo;
import com.zenravel.client.android.mobyk.object.action.auth.MurLogoutActionVo;
import com.zenravel.client.android.mobyk.object.action.auth.MurRegisterActionVo;
import com.zenravel.client.android.mobyk.object.action.auth.MurUpdatePasswordActionVo;
import com.zenravel.client.android.mobyk.object.action.auth.MurUpdateProfileActionVo;
import com.zenravel.client.android.mobyk.object.action.collect.CollectActionVo;
import com.zenravel.client.android.mobyk.object.elements.ButtonElementFacade;
import com.zenravel.client.android.mobyk.object.elements.ElementFacade;
import com.zenravel.client.android.mobyk.object.elements.ImageElementFacade;
import com.zenravel.client.android.mobyk.object.elements.LabelElementFacade;
import com.zenravel.client.android.mobyk.object.elements.RectElementFacade;
import com.zenravel.client.android.mobyk.object.elements.SearchBoxElementFacade;
import com.zenravel.client.android.mobyk.object.elements.form.ComboBoxElementFacade;
import com.zenravel.client.android.mobyk.object.elements.form.DatePickerElementFacade;
import com.zenravel.client.android.mobyk.object.elements.form.InputFieldElementFacade;
import com.zenravel.client.android.mobyk.object.elements.form.LocalisationElementFacade;
import com.zenravel.client.android.mobyk.object.elements.form.SwitchElementFacade;
import com.zenravel.client.android.mobyk.object.elements.form.TextAreaElementFacade;
import com.zenravel.client.android.mobyk.object.modules.BlankPageModuleFacade;
import com.zenravel.client.android.mobyk.object.modules.FooterModuleFacade;
import com.zenravel.client.android.mobyk.object.modules.GalleryModuleFacade;
import com.zenravel.client.android.mobyk.object.modules.HeaderModuleFacade;
import com.zenravel.client.android.mobyk.object.modules.ListModuleFacade;
import com.zenravel.client.android.mobyk.object.modules.MapModuleFacade;
import com.zenravel.client.android.mobyk.object.modules.ModuleFacade;
import com.zenravel.client.android.mobyk.object.modules.submodules.EmptyModuleFacade;
import com.zenravel.client.android.mobyk.object.modules.submodules.SubHeaderModuleFacade;
import com.zenravel.client.android.mobyk.services.auth.MurAuthenticateActionService;
import com.zenravel.client.android.mobyk.services.auth.MurAuthentificationAdapter;
import com.zenravel.client.android.mobyk.services.generator.http.HTTPMobytGenerator;
import com.zenravel.client.android.mobyk.services.social.ShareManager;
import com.zenravel.client.android.mobyk.utils.ApplicationUtils;
import com.zenravel.client.android.mobyk.view.element.ButtonElementView;
import com.zenravel.client.android.mobyk.view.element.ElementViewInterface;
import com.zenravel.client.android.mobyk.view.element.ImageElementView;
import com.zenravel.client.android.mobyk.view.element.LabelElementView;
import com.zenravel.client.android.mobyk.view.element.RectElementView;
import com.zenravel.client.android.mobyk.view.element.SearchBoxElementView;
import com.zenravel.client.android.mobyk.view.element.form.ComboBoxElementView;
import com.zenravel.client.android.mobyk.view.element.form.DatePickerElementView;
import com.zenravel.client.android.mobyk.view.element.form.InputFieldElementView;
import com.zenravel.client.android.mobyk.view.element.form.LocalisationElementView;
import com.zenravel.client.android.mobyk.view.element.form.SwitchElementView;
import com.zenravel.client.android.mobyk.view.element.form.TextAreaElementView;
import com.zenravel.client.android.mobyk.view.module.BlankPageModuleView;
import com.zenravel.client.android.mobyk.view.module.BodyModuleView;
import com.zenravel.client.android.mobyk.view.module.FooterModuleView;
import com.zenravel.client.android.mobyk.view.module.GalleryModuleView;
import com.zenravel.client.android.mobyk.view.module.GridModuleView;
import com.zenravel.client.android.mobyk.view.module.HeaderModuleView;
import com.zenravel.client.android.mobyk.view.module.MapModuleView;
import com.zenravel.client.android.mobyk.view.module.ModuleView;
import com.zenravel.client.android.mobyk.view.module.submodule.SubHeaderModuleView;
import com.zenravel.connector.helper.ICustomDelegate;
import com.zenravel.parser.builder.ICustomParser;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class FacadeFactory. Create all the element Facade (object object
 * representation of the element json) from the json file
 */
public class FacadeFactory {
	
	/** The Constant TAG. */
	private final static String TAG = "FacadeFactory";
	
	/** The custom class. */
	private static JSONObject customClass = new JSONObject();

	/**
	 * Must run before any lookup below. Until it runs, customClass is the empty object set at
	 * class load, so every custom key misses and only built-in classes are produced. Its keys are
	 * the prefixes used below (customActionUid, customElement, customModuleUid and others) joined
	 * to a uid or a type id. Its values are fully qualified class names.
	 */
	public static void initCustomClass(Context ctx) {
		FacadeFactory.customClass = ApplicationUtils.getJSONProperties(ctx, "mobyk.class.custom");
		// A missing property block is replaced by an empty object, so later has() calls always
		// work on a non-null object.
		if ( customClass == null )
			customClass = new JSONObject();
	}
	
	@SuppressWarnings("unchecked")
	private static ActionVo getCustomAction(JSONObject jsonObject) {
		ActionVo action = null;
		try {
			
			// For uid 42 the key checked is customActionUid42. A missing @attributes object or uid
			// throws JSONException, and the method returns null.
			String uid = jsonObject.getJSONObject("@attributes").getString( "uid" );
			if ( uid != null && customClass.has( "customActionUid" + uid ) ) {
				String sClassName = customClass.getString( "customActionUid" + uid );
				if ( sClassName != null && !sClassName.equals("") ) {
					// The class must be loadable by name and expose a public constructor with
					// exactly one JSONObject parameter. The result is cast to ActionVo. A
					// ClassCastException from that cast is not one of the caught types, so it
					// propagates to the caller.
					Class t = Class.forName( sClassName );
					Constructor c = t.getConstructor( JSONObject.class );
					action = (ActionVo)c.newInstance( jsonObject );
				}
			}	
		} catch ( JSONException e ) {
			e.printStackTrace();
		} catch ( ClassNotFoundException e ) {
			e.printStackTrace();
		} catch ( NoSuchMethodException e ) {
			e.printStackTrace();
		} catch ( IllegalArgumentException e ) {
			e.printStackTrace();
		} catch ( InstantiationException e ) {
			e.printStackTrace();
		} catch ( IllegalAccessException e ) {
			e.printStackTrace();
		} catch ( InvocationTargetException e ) {
			e.printStackTrace();
		}
		return action;
	}
	
	/**
	 * Creates the element Facade from a json object
	 * 
	 * @param elementJson
	 *            the json object of the element
	 * @return the element facade
	 */
	@SuppressWarnings("unchecked")
	private static ElementFacade getCustomElementFacade(JSONObject elementJson) {
		// Reached only from the default branch of getElementFacade, so it only serves ids that the
		// ElementType switch does not map.
		ElementFacade element = null;
		try {
			// Only negative ids are looked up, and string concatenation keeps the minus sign: an
			// id of -3 checks the key customElement-3. A zero or positive id returns null without
			// touching the map.
			int customFacadeType = elementJson.getJSONObject( "element" ).getJSONObject("@attributes").getInt("id");
			if ( customFacadeType < 0 && customClass.has( "customElement" + customFacadeType ) ) {
				String sClassName = customClass.getString( "customElement" + customFacadeType );
				if ( sClassName != null && !sClassName.equals("") ) {
					// Needs a public constructor taking the whole element JSON, the same object
					// the built-in facades receive.
					Class t = Class.forName( sClassName );
					Constructor c = t.getConstructor( JSONObject.class );
					element = (ElementFacade)c.newInstance( elementJson );
				}
			}	
		} catch ( JSONException e ) {
			e.printStackTrace();
		} catch ( ClassNotFoundException e ) {
			e.printStackTrace();
		} catch ( NoSuchMethodException e ) {
			e.printStackTrace();
		} catch ( IllegalArgumentException e ) {
			e.printStackTrace();
		} catch ( InstantiationException e ) {
			e.printStackTrace();
		} catch ( IllegalAccessException e ) {
			e.printStackTrace();
		} catch ( InvocationTargetException e ) {
			e.printStackTrace();
		}
		return element;
	}
	
	/**
	 * getModuleFacade tries this first for every module, before the type id is read. A uid entry
	 * therefore overrides even a built-in type such as HEADER or LIST.
	 */
	@SuppressWarnings("unchecked")
	private static ModuleFacade getCustomBodyModuleFacadeV2(JSONObject moduleJSON) {
		ModuleFacade moduleF = null;
		try {
			
			// The key is customModuleVoUid plus the module uid, for example customModuleVoUid7.
			// This prefix selects facades; customModuleUid, used further down, selects views.
			String uid = moduleJSON.getJSONObject( "module" ).getJSONObject("@attributes").getString( "uid" );
			if ( uid != null && customClass.has( "customModuleVoUid" + uid ) ) {
				String sClassName = customClass.getString( "customModuleVoUid" + uid );
				if ( sClassName != null && !sClassName.equals("") ) {
					Class t = Class.forName( sClassName );
					Constructor c = t.getConstructor( JSONObject.class );
					moduleF = (ModuleFacade) c.newInstance( moduleJSON );
				}
			}	
		} catch ( JSONException e ) {
			e.printStackTrace();
		} catch ( ClassNotFoundException e ) {
			e.printStackTrace();
		} catch ( NoSuchMethodException e ) {
			e.printStackTrace();
		} catch ( IllegalArgumentException e ) {
			e.printStackTrace();
		} catch ( InstantiationException e ) {
			e.printStackTrace();
		} catch ( IllegalAccessException e ) {
			e.printStackTrace();
		} catch ( InvocationTargetException e ) {
			e.printStackTrace();
		}
		return moduleF;
	}
	
	/**
	 * Creates the module Facade from a json object
	 * 
	 * @param moduleJSON
	 *            the json object of the module
	 * @return the module facade
	 */
	@SuppressWarnings("unchecked")
	private static ModuleFacade getCustomModuleFacade(JSONObject moduleJSON) {
		// Fallback for module ids the ModuleType switch does not map. Like the element variant, it
		// consults only negative ids: id -1 gives the key customModule-1.
		ModuleFacade module = null;
		try {
			
			int customFacadeType = moduleJSON.getJSONObject( "module" ).getJSONObject("@attributes").getInt("id");
			if ( customFacadeType < 0 && customClass.has( "customModule" + customFacadeType ) ) {
				String sClassName = customClass.getString( "customModule" + customFacadeType );
				if ( sClassName != null && !sClassName.equals("") ) {
					Class t = Class.forName( sClassName );
					Constructor c = t.getConstructor( JSONObject.class );
					module = (ModuleFacade) c.newInstance( moduleJSON );
				}
			}	
		} catch ( JSONException e ) {
			e.printStackTrace();
		} catch ( ClassNotFoundException e ) {
			e.printStackTrace();
		} catch ( NoSuchMethodException e ) {
			e.printStackTrace();
		} catch ( IllegalArgumentException e ) {
			e.printStackTrace();
		} catch ( InstantiationException e ) {
			e.printStackTrace();
		} catch ( IllegalAccessException e ) {
			e.printStackTrace();
		} catch ( InvocationTargetException e ) {
			e.printStackTrace();
		}
		return module;
	}
	
	/**
	 * Creates the module Facade from a json object
	 * 
	 * @param moduleJSON
	 *            the json object of the module
	 * @return the module facade
	 */
	public static ModuleFacade getModuleFacade(JSONObject moduleJSON) {
		// The uid-keyed custom facade wins; the type switch runs only when that lookup returns
		// null.
		ModuleFacade module = getCustomBodyModuleFacadeV2( moduleJSON );
		if ( module == null ) {			
			try {
				// Without an id attribute, no facade is built and null is returned. A missing
				// module or @attributes object throws JSONException, which is printed and also
				// leaves the result null.
				if (moduleJSON.getJSONObject("module").getJSONObject("@attributes")
						.has("id")) {
					// The integer id is converted to a ModuleType by the enum's own lookup. The
					// switch then picks the built-in facade class, whose constructor receives the
					// full module JSON.
					ModuleType id = ModuleType.getModuleType(moduleJSON
							.getJSONObject("module").getJSONObject("@attributes")
							.getInt("id"));
					switch (id) {
						case FOOTER:
							module = new FooterModuleFacade(moduleJSON);
							break;
						case HEADER:
							module = new HeaderModuleFacade(moduleJSON);
							break;
						case LIST:
							module = new ListModuleFacade(moduleJSON);
							break;
						case BLANK_PAGE:
							module = new BlankPageModuleFacade(moduleJSON);
							break;
						case GALLERY:
							module = new GalleryModuleFacade(moduleJSON);
							break;
						case MAP:
							module = new MapModuleFacade(moduleJSON);
							break;
						case SUBHEADER:
							module = new SubHeaderModuleFacade(moduleJSON);
							break;
						case EMPTY:
							module = new EmptyModuleFacade(moduleJSON);
							break;
						default:
							// Unmapped types fall back to the negative-id custom lookup. The error
							// is logged whether or not a custom facade was found, and the result
							// may still be null.
							module = getCustomModuleFacade(moduleJSON);
							Log.e(TAG, "Unknow Module Type");
							break;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		// Null here means one of three things: no id attribute, a JSON error, or an unmapped type
		// with no usable custom class.
		return module;
	}

	/**
	 * Creates the element Facade from a json object
	 * 
	 * @param elementJson
	 *            the json object of the element
	 * @return the element facade
	 */
	public static ElementFacade getElementFacade(JSONObject elementJson) {
		ElementFacade element = null;
		try {
			// Elements have no uid-keyed facade override here, unlike modules and views.
			// Customisation happens only in the default branch, through negative ids.
			if (elementJson.getJSONObject("element").getJSONObject("@attributes")
					.has("id")) {
				// Each built-in facade is constructed from the complete element JSON, not from the
				// inner element object.
				ElementType id = ElementType.getElementType(elementJson
						.getJSONObject("element").getJSONObject("@attributes")
						.getInt("id"));
				switch (id) {
					case LABEL:
						element = new LabelElementFacade(elementJson);
						break;
					case IMAGE:
						element = new ImageElementFacade(elementJson);
						break;
					case BUTTON:
						element = new ButtonElementFacade(elementJson);
						break;
					case INPUTFIELD:
						element = new InputFieldElementFacade(elementJson);
						break;
					case SEARCHBOX:
						element = new SearchBoxElementFacade(elementJson);
						break;
					case RECT:
						element = new RectElementFacade(elementJson);
						break;
					case COMBO_BOX:
						element = new ComboBoxElementFacade(elementJson);
						break;
					case TEXT_AREA:
						element = new TextAreaElementFacade(elementJson);
						break;
					case DATE_PICKER:
						element = new DatePickerElementFacade(elementJson);
						break;
					case LOCALISATION:
						element = new LocalisationElementFacade(elementJson);
						break;
					case SWITCH:
						element = new SwitchElementFacade(elementJson);
						break;
					default:
						// Same fallback pattern as modules: the error log runs even when a custom
						// facade is returned.
						element = getCustomElementFacade(elementJson);
						Log.e(TAG, "Unknow Element Type");
						break;
				}			
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return element;
	}
	
	/**
	 * Creates the element View from a element facade
	 * 
	 * @param elementFacade
	 *            the element facade
	 * @return the element view
	 */
	public static ElementViewInterface getElementView(Context context, ElementFacade elementFacade) {
		// A uid-keyed custom view is tried first. The switch on the facade's ElementType runs only
		// when no view is configured or its construction failed. The facade must be non-null,
		// since getUid() and getType() are called on it without checks.
		ElementViewInterface v = getCustomElementViewV2( context, elementFacade );
		if ( v == null ) {			
			// Several cases cast the facade to its concrete class. A facade whose reported type
			// does not match its class makes the cast throw ClassCastException.
			switch (elementFacade.getType()) {
			case LABEL:
				v = new LabelElementView(context, (LabelElementFacade) elementFacade);
				break;
			case IMAGE:
				v = new ImageElementView(context, elementFacade);
				break;
			case BUTTON:
				v = new ButtonElementView(context, (ButtonElementFacade) elementFacade);
				break;
			case INPUTFIELD:
				v = new InputFieldElementView(context, elementFacade);
				break;
			case SEARCHBOX:
				v = new SearchBoxElementView(context, elementFacade);
				break;
			case RECT:
				v = new RectElementView(context, elementFacade);
				break;
			case COMBO_BOX:
				v = new ComboBoxElementView(context, (ComboBoxElementFacade) elementFacade);
				break;
			case TEXT_AREA:
				v = new TextAreaElementView(context, (TextAreaElementFacade) elementFacade);
				break;
			case DATE_PICKER:
				v = new DatePickerElementView(context, (DatePickerElementFacade) elementFacade);
				break;
			case LOCALISATION:
				v = new LocalisationElementView(context, (LocalisationElementFacade) elementFacade);
				break;
			case SWITCH:
				v = new SwitchElementView(context, (SwitchElementFacade) elementFacade);
				break;
			default:
				// Types without a built-in view go to the deprecated negative-type lookup. The
				// error is logged regardless of that lookup's outcome.
				v = getCustomElementView(context, elementFacade);
				Log.e(TAG, "Unknow Element Type");
				break;
			}
		}
		// Null only when the type is unmapped and neither custom lookup produces a view.
		return v;
	}
	
	/**
	 * Older lookup keyed by the facade's negative integer type: type -4 gives customElementView-4,
	 * and non-negative types return null. The constructor is found through the facade's runtime
	 * class, so the custom view needs a public constructor whose second parameter is exactly that
	 * class, not a superclass.
	 */
	@Deprecated
	@SuppressWarnings({ "rawtypes", "unchecked", "deprecation" })
	private static ElementViewInterface getCustomElementView(Context context, ElementFacade elementFacade) {
		ElementViewInterface v = null;
		try {
			int customViewType = elementFacade.getIntType();
			if ( customViewType < 0 && customClass.has( "customElementView" + customViewType ) ) {
				String sClassName = customClass.getString( "customElementView" + customViewType );
				if ( sClassName != null && !sClassName.equals("") ) {
					Class t = Class.forName( sClassName );
					Constructor c = t.getConstructor( Context.class, elementFacade.getClass() );
					v = (ElementViewInterface) c.newInstance( context, elementFacade );
				}
			}	
		} catch ( JSONException e ) {
			e.printStackTrace();
		} catch ( ClassNotFoundException e ) {
			e.printStackTrace();
		} catch ( NoSuchMethodException e ) {
			e.printStackTrace();
		} catch ( IllegalArgumentException e ) {
			e.printStackTrace();
		} catch ( InstantiationException e ) {
			e.printStackTrace();
		} catch ( IllegalAccessException e ) {
			e.printStackTrace();
		} catch ( InvocationTargetException e ) {
			e.printStackTrace();
		}
		return v;
	}
	
	/**
	 * Keyed by customElementUid plus the facade uid. getConstructor matches parameter types
	 * exactly. For a facade whose runtime class is LabelElementFacade, the view needs a public
	 * (Context, LabelElementFacade) constructor. A (Context, ElementFacade) constructor would not
	 * be found, the NoSuchMethodException would be printed, and null returned.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked", "deprecation" })
	private static ElementViewInterface getCustomElementViewV2(Context context, ElementFacade elementFacade) {
		ElementViewInterface elv = null;
		try {
			String uid = elementFacade.getUid();
			if ( uid != null && customClass.has( "customElementUid" + uid ) ) {
				String sClassName = customClass.getString( "customElementUid" + uid );
				if ( sClassName != null && !sClassName.equals("") ) {
					Class t = Class.forName( sClassName );
					Constructor c = t.getConstructor( Context.class, elementFacade.getClass() );
					elv = (ElementViewInterface) c.newInstance( context, elementFacade );
				}
			}	
		} catch ( JSONException e ) {
			e.printStackTrace();
		} catch ( ClassNotFoundException e ) {
			e.printStackTrace();
		} catch ( NoSuchMethodException e ) {
			e.printStackTrace();
		} catch ( IllegalArgumentException e ) {
			e.printStackTrace();
		} catch ( InstantiationException e ) {
			e.printStackTrace();
		} catch ( IllegalAccessException e ) {
			e.printStackTrace();
		} catch ( InvocationTargetException e ) {
			e.printStackTrace();
		}
		return elv;
	}
	
	/**
	 * Returns the authentication service. When the customMurService key is absent, it is a
	 * MurAuthenticateActionService. Otherwise it is the configured class, built through its public
	 * no-argument constructor. If the key is present with an empty value, or any caught reflection
	 * failure occurs, the result stays null and the default service is not used.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static MurAuthentificationAdapter getMurService() {
		MurAuthentificationAdapter adp = null;
		try {
			if ( customClass.has( "customMurService" ) ) {			
				String sClassName = customClass.getString( "customMurService" );
				if ( sClassName != null && !sClassName.equals("") ) {
					Class t = Class.forName( sClassName );
					Constructor c = t.getConstructor();
					adp = (MurAuthentificationAdapter) c.newInstance();
				}
			}
			else {
				adp = new MurAuthenticateActionService();
			}
		} catch ( JSONException e ) {
			e.printStackTrace();
		} catch ( ClassNotFoundException e ) {
			e.printStackTrace();
		} catch ( NoSuchMethodException e ) {
			e.printStackTrace();
		} catch ( IllegalArgumentException e ) {
			e.printStackTrace();
		} catch ( InstantiationException e ) {
			e.printStackTrace();
		} catch ( IllegalAccessException e ) {
			e.printStackTrace();
		} catch ( InvocationTargetException e ) {
			e.printStackTrace();
		}
		return adp;
	}
	
	/**
	 * Returns a class, not an instance, so the caller decides how to construct it.
	 * HTTPMobytGenerator is returned whenever the key is absent, its value is empty, or the named
	 * class cannot be loaded, so the result is never null.
	 */
	public static Class<?> getMobytServiceClass() {
		Class<?> t = null;
		if ( customClass.has( "customMobytService" ) ) {			
			try {
				String sClassName = customClass.getString( "customMobytService" );
				if ( sClassName != null && !sClassName.equals("") ) {
					t = Class.forName( sClassName );
				}
			} catch ( JSONException e ) {
				e.printStackTrace();
			} catch ( ClassNotFoundException e ) {
				e.printStackTrace();
			}
		}
		if ( t == null ) {
			t = HTTPMobytGenerator.class;
		}
		return t;
	}
	
	// Facade class expected as second constructor parameter by custom module views
	private static Class<?> getModuleBaseClass(ModuleFacade module) {
		// The parameter type comes from getType(), not from the runtime class. A custom facade
		// subclass that reports LIST still matches a view constructor declared with
		// ListModuleFacade. EMPTY and any unmapped type use ModuleFacade itself, so views for
		// those must accept the base class.
		Class<?> c = null;
		switch (module.getType()) {
			case FOOTER:
				c = FooterModuleFacade.class;
				break;
			case HEADER:
				c = HeaderModuleFacade.class;
				break;
			case LIST:
				c = ListModuleFacade.class;
				break;
			case BLANK_PAGE:
				c = BlankPageModuleFacade.class;
				break;
			case GALLERY:
				c = GalleryModuleFacade.class;
				break;
			case MAP:
				c = MapModuleFacade.class;
				break;
			case SUBHEADER:
				c = SubHeaderModuleFacade.class;
				break;
			default:
				c = ModuleFacade.class;
				break;
		}	
		
		return c;
	}
	
	/**
	 * Shares the customModuleUid key with the header, footer and generic lookups. One entry
	 * therefore names the view class for a module uid whatever slot the module is shown in, and
	 * here that class must be a BodyModuleView. The required constructor is public and takes
	 * (MobyKActivity, the facade class chosen by getModuleBaseClass).
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static BodyModuleView getCustomBodyModuleViewV2(MobyKActivity context, ModuleFacade module) {
		BodyModuleView body = null;
		try {
			String uid = module.getUid();
			if ( uid != null && customClass.has( "customModuleUid" + uid) ) {
				String sClassName = customClass.getString( "customModuleUid" + uid );
				if ( sClassName != null && !sClassName.equals("") ) {
					Class base = getModuleBaseClass(module);
					Class t = Class.forName( sClassName );
					Constructor c = t.getConstructor( MobyKActivity.class, base );
					body = (BodyModuleView) c.newInstance( context, module );
				}
			}	
		} catch ( JSONException e ) {
			e.printStackTrace();
		} catch ( ClassNotFoundException e ) {
			e.printStackTrace();
		} catch ( NoSuchMethodException e ) {
			e.printStackTrace();
		} catch ( IllegalArgumentException e ) {
			e.printStackTrace();
		} catch ( InstantiationException e ) {
			e.printStackTrace();
		} catch ( IllegalAccessException e ) {
			e.printStackTrace();
		} catch ( InvocationTargetException e ) {
			e.printStackTrace();
		}
		return body;
	}
	
	/**
	 * Older lookup reached only from getBodyView's default branch. It is keyed by the module's
	 * negative integer type: type -5 gives customModuleViewController-5, and non-negative types
	 * return null.
	 */
	@Deprecated
	@SuppressWarnings({ "rawtypes", "unchecked", "deprecation" })
	private static BodyModuleView getCustomBodyModuleView(MobyKActivity context, ModuleFacade module) {
		BodyModuleView v = null;
		try {
			int customViewType = module.getIntType();
			if ( customViewType < 0 && customClass.has( "customModuleViewController" + customViewType ) ) {
				String sClassName = customClass.getString( "customModuleViewController" + customViewType );
				if ( sClassName != null && !sClassName.equals("") ) {
					Class base = getModuleBaseClass(module);
					Class t = Class.forName( sClassName );
					Constructor c = t.getConstructor( MobyKActivity.class, base );
					v = (BodyModuleView) c.newInstance( context, module );
				}
			}	
		} catch ( JSONException e ) {
			e.printStackTrace();
		} catch ( ClassNotFoundException e ) {
			e.printStackTrace();
		} catch ( NoSuchMethodException e ) {
			e.printStackTrace();
		} catch ( IllegalArgumentException e ) {
			e.printStackTrace();
		} catch ( InstantiationException e ) {
			e.printStackTrace();
		} catch ( IllegalAccessException e ) {
			e.printStackTrace();
		} catch ( InvocationTargetException e ) {
			e.printStackTrace();
		}
		return v;
	}
	
	/**
	 * Generic form of the uid lookup, returning a plain ModuleView. getSubHeaderView uses it and
	 * casts the result to SubHeaderModuleView.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked", "deprecation" })
	private static ModuleView getCustomModuleView(MobyKActivity context, ModuleFacade module) {
		ModuleView v = null;
		try {
			String uid = module.getUid();
			if ( uid != null && customClass.has( "customModuleUid" + uid ) ) {
				String sClassName = customClass.getString( "customModuleUid" + uid );
				if ( sClassName != null && !sClassName.equals("") ) {
					Class base = getModuleBaseClass(module);
					Class t = Class.forName( sClassName );
					Constructor c = t.getConstructor( MobyKActivity.class, base );
					v = (ModuleView) c.newInstance( context, module );
				}
			}	
		} catch ( JSONException e ) {
			e.printStackTrace();
		} catch ( ClassNotFoundException e ) {
			e.printStackTrace();
		} catch ( NoSuchMethodException e ) {
			e.printStackTrace();
		} catch ( IllegalArgumentException e ) {
			e.printStackTrace();
		} catch ( InstantiationException e ) {
			e.printStackTrace();
		} catch ( IllegalAccessException e ) {
			e.printStackTrace();
		} catch ( InvocationTargetException e ) {
			e.printStackTrace();
		}
		return v;
	}
	
	/**
	 * Same customModuleUid lookup, typed for FooterModuleView. When the facade reports FOOTER, the
	 * constructor's second parameter must be FooterModuleFacade.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes", "deprecation" })
	private static FooterModuleView getCustomFooterModuleView(MobyKActivity context, FooterModuleFacade module) {
		FooterModuleView footer = null;
		try {
			String uid = module.getUid();
			if ( uid != null && customClass.has( "customModuleUid" + uid ) ) {
				String sClassName = customClass.getString( "customModuleUid" + uid );
				if ( sClassName != null && !sClassName.equals("") ) {
					Class base = getModuleBaseClass(module);
					Class t = Class.forName( sClassName );
					Constructor c = t.getConstructor( MobyKActivity.class, base );
					footer = (FooterModuleView) c.newInstance( context, module );
				}
			}	
		} catch ( JSONException e ) {
			e.printStackTrace();
		} catch ( ClassNotFoundException e ) {
			e.printStackTrace();
		} catch ( NoSuchMethodException e ) {
			e.printStackTrace();
		} catch ( IllegalArgumentException e ) {
			e.printStackTrace();
		} catch ( InstantiationException e ) {
			e.printStackTrace();
		} catch ( IllegalAccessException e ) {
			e.printStackTrace();
		} catch ( InvocationTargetException e ) {
			e.printStackTrace();
		}
		return footer;
	}
	
	/**
	 * Same customModuleUid lookup, typed for HeaderModuleView. When the facade reports HEADER, the
	 * constructor's second parameter must be HeaderModuleFacade.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked", "deprecation" })
	private static HeaderModuleView getCustomHeaderModuleView(MobyKActivity context, HeaderModuleFacade module) {
		HeaderModuleView header = null;
		try {
			String uid = module.getUid();
			
			if ( uid != null && customClass.has( "customModuleUid" + uid ) ) {
				String sClassName = customClass.getString( "customModuleUid" + uid );
				if ( sClassName != null && !sClassName.equals("") ) {
					Class base = getModuleBaseClass(module);
					Class t = Class.forName( sClassName );
					Constructor c = t.getConstructor( MobyKActivity.class, base );
					header = (HeaderModuleView) c.newInstance( context, module );
				}
			}	
		} catch ( JSONException e ) {
			e.printStackTrace();
		} catch ( ClassNotFoundException e ) {
			e.printStackTrace();
		} catch ( NoSuchMethodException e ) {
			e.printStackTrace();
		} catch ( IllegalArgumentException e ) {
			e.printStackTrace();
		} catch ( InstantiationException e ) {
			e.printStackTrace();
		} catch ( IllegalAccessException e ) {
			e.printStackTrace();
		} catch ( InvocationTargetException e ) {
			e.printStackTrace();
		}
		return header;
	}
	
	/**
	 * Falls back to the built-in SubHeaderModuleView when no uid entry exists or construction
	 * fails. A configured class that is not a SubHeaderModuleView makes the cast throw.
	 */
	public static SubHeaderModuleView getSubHeaderView(MobyKActivity context, SubHeaderModuleFacade moduleFacade) {
		SubHeaderModuleView v = (SubHeaderModuleView) getCustomModuleView( context, moduleFacade );
		if ( v == null ) {
			v = new SubHeaderModuleView(context, moduleFacade);
		}
		return v;
	}
	

	/**
	 * Uses the custom footer when one is built; the built-in FooterModuleView replaces any null
	 * result.
	 */
	public static FooterModuleView getFooterView(MobyKActivity context, FooterModuleFacade moduleF) {
		FooterModuleView v = getCustomFooterModuleView( context, moduleF );
		if ( v == null ) {
			v = new FooterModuleView(context, moduleF);
		}
		return v;
	}
	
	/**
	 * Uses the custom header when one is built; the built-in HeaderModuleView replaces any null
	 * result.
	 */
	public static HeaderModuleView getHeaderView( MobyKActivity context, HeaderModuleFacade moduleF ) {
		HeaderModuleView v = getCustomHeaderModuleView( context, moduleF);
		if ( v == null ) {
			v = new HeaderModuleView(context, moduleF);
		}
		return v;
	}
	
	/**
	 * Only LIST, BLANK_PAGE, GALLERY and MAP have built-in body views, and a LIST module is shown
	 * by GridModuleView. Other types, including HEADER, FOOTER, SUBHEADER and EMPTY, reach the
	 * deprecated negative-type lookup and may return null. Header, footer and sub-header modules
	 * have their own getters above.
	 */
	public static BodyModuleView getBodyView( MobyKActivity context, ModuleFacade module ) {
		BodyModuleView v = getCustomBodyModuleViewV2( context, module );
		if ( v == null ) {			
			switch ( module.getType()) {
			case LIST:
				v = new GridModuleView(context, (ListModuleFacade)module);
				break;
			case BLANK_PAGE:
				v = new BlankPageModuleView(context, (BlankPageModuleFacade)module);
				break;
			case GALLERY:
				v = new GalleryModuleView(context, (GalleryModuleFacade)module);
				break;
			case MAP:
				v = new MapModuleView(context, (MapModuleFacade)module);
				break;
			default:
				v = getCustomBodyModuleView( context, module );
				Log.e(TAG, "Unknow body view Type");
				break;
			}
		}		
		return v;
	}
	
	/**
	 * Creates the action from a json object
	 * 
	 * @param jsonObject
	 *            the json object of the action
	 * @return the action
	 */
	public static ActionVo getAction(JSONObject jsonObject) {
		// The uid-keyed custom action is tried first; the ActionType switch runs only when that
		// lookup yields null.
		ActionVo act = getCustomAction(jsonObject);
		
		if ( act == null ) {			
			try {
				// The id is read from @attributes at the top level of the action object. A missing
				// id throws JSONException, which is printed, and the method returns null.
				ActionType type = ActionType.getActionType(jsonObject
						.getJSONObject("@attributes").getInt("id"));
				switch (type) {
					case RUN_VIDEO:
						act = new VideoActionVo( jsonObject );
						break;
					case SHARE:
						act = new ShareActionVo( jsonObject );
						break;
					case IMAGE_PICKER:
						act = new ImagePickerActionVo( jsonObject );
						break;
					case COLLECT:
						act = new CollectActionVo( jsonObject );
						break;
					case AUTHENTICATE_ACTION:
						act = new MurAuthenticateActionVo( jsonObject );
						break;
					case REGISTER_ACTION:
						act = new MurRegisterActionVo( jsonObject );
						break;
					case UPDATE_PROFILE_ACTION:
						act = new MurUpdateProfileActionVo( jsonObject );
						break;
					case LOGOUT_ACTION:
						act = new MurLogoutActionVo( jsonObject );
						break;
					case FORGOT_PASSWORD_ACTION:
						act = new MurForgotPasswordActionVo( jsonObject );
						break;
					case UPDATE_PASSWORD_ACTION:
						act = new MurUpdatePasswordActionVo( jsonObject );
						break;
					// Any other type becomes a plain ActionVo. Unlike elements and modules, an
					// unmapped action id still yields an object.
					default:
						act = new ActionVo( jsonObject );
						break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}		
		return act;
	}
	
	/**
	 * Reads the mobyk.connector.custom property block rather than customClass, so it does not
	 * depend on initCustomClass. params.name must name a class with a public no-argument
	 * constructor. An absent block or params key returns null. Every exception, including a failed
	 * cast, is swallowed and gives null.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static ICustomDelegate getCustomDelegate(Context ctx) {
		ICustomDelegate delegate = null;
		try {
			JSONObject json = ApplicationUtils.getJSONProperties( ctx, "mobyk.connector.custom" );
			if ( json != null && json.has("params") ) {
				JSONObject params = json.getJSONObject("params");
				String sClassName = params.getString("name");
				Class t = Class.forName( sClassName );
				Constructor c = t.getConstructor();
				delegate = (ICustomDelegate) c.newInstance();
			}
		} catch (Exception e) {
			delegate = null;
		}
		return delegate;
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static HashMap<Integer, ICustomParser> loadCustomParser(Context ctx) {
		// Reads connector.parser.customs as a JSON array of objects shaped as a custom object
		// holding name and field. Each field id is mapped to a new parser instance built through a
		// public no-argument constructor.
		String text = ApplicationUtils.getProperties( ctx, "connector.parser.customs" );
		if ( text != null ) {
			int length = text.length();
		
			try {
				// Null or empty text returns null. The text [] returns an empty map.
				if ( length > 0 ) {
					JSONArray json = new JSONArray( text );
					HashMap<Integer, ICustomParser> map = new HashMap<Integer, ICustomParser>();
					JSONObject item;
					// A failure in any entry, such as an unknown class or a missing field key,
					// abandons the whole map and returns null, because the exception is swallowed
					// outside the loop.
					for ( int i = 0; i < json.length(); i++ ) {
						item = json.getJSONObject( i ).getJSONObject( "custom" );
						String packName = item.getString( "name" );
						int fieldId = item.getInt( "field" );
						Class t = Class.forName( packName );
						Constructor c = t.getConstructor();
						ICustomParser custom = (ICustomParser) c.newInstance();
						
						// Duplicate field ids keep the last entry, since HashMap.put replaces the
						// earlier parser.
						map.put( fieldId, custom );
					}
					return map;
				}
			} catch ( Exception e ) { }
		}
		return null;
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static IMobytCustomiser loadMobytCustomiser(Context ctx) {
		// The property holds a single JSON object whose name key gives the class. There is no
		// default: absent or empty text and any exception all give null.
		String text = ApplicationUtils.getProperties( ctx, "connector.mobyt.customiser" );
		if ( text != null && text.length() > 0 ) {
			try {
				JSONObject json = new JSONObject( text );
				String packName = json.getString( "name" );
				Class t = Class.forName( packName );
				Constructor c = t.getConstructor();
				
				IMobytCustomiser custom = (IMobytCustomiser) c.newInstance();
				return custom;
			} catch ( Exception e ) { }
		}
		
		return null;
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static ShareManager getShareManager(Activity activity) {
		ShareManager v = null;
		try {
			// The shareManager property holds a plain class name, not JSON. A replacement class
			// needs a public constructor taking an Activity.
			String name = ApplicationUtils.getProperties( activity, "shareManager" );
			if ( name != null && name.length() > 0 ) {
				Class t = Class.forName( name );
				Constructor c = t.getConstructor( Activity.class );				
				v = (ShareManager)c.newInstance( activity );
			}
			else {
				// A null or empty name gives the plain ShareManager.
				v = new ShareManager( activity );
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		
		return v;
	}
}
