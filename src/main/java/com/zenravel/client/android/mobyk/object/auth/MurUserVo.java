package com.zenravel.client.android.mobyk.object.auth;

import com.zenravel.client.android.mobyk.object.action.collect.CollectMappingItemVo;
import com.zenravel.client.android.mobyk.object.mobyt.MobytVo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Define Mur User Value Object
 */
public class MurUserVo extends MobytVo {

    /**
     * Public Constructor
     */
    public MurUserVo(){
        super();
    }

    /**
     * Public Constructor - Enhanced Constructor
     *
     * @param mobytJSON Json of a unique Mobyt
     */
    public MurUserVo(JSONObject mobytJSON) {
        super(mobytJSON);
    }

    /**
     * Public Constructor - Enhanced Constructor
     *
     * @param mapping Collected Mapping For Mobyt
     */
    public MurUserVo(List<CollectMappingItemVo> mapping) {
        super(mapping);
    }

    /**
     * Public setUserMail To update the user mail property
     *
     * @param mail The mail to add in the user property
     */
    public void setEmail(String mail) {
        try {
            // This writes into the "mobyt" object of the backing JSON. If that object is missing,
            // the exception is only printed and the email is not stored.
            getJSON().getJSONObject("mobyt").put("email", mail);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Public setUserLogin to update the user login property
     *
     * @param login The login to add in the user property
     */
    public void setLogin(String login) {
        // As with setEmail, the login is dropped with only a printed stack trace when there is no
        // "mobyt" object.
        try {
            //Update login for mobyt
            getJSON().getJSONObject("mobyt").put("login", login);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Public getUserPermission To get the user permission on the current Mur
     *
     * @return The User role id on the current Mur
     */
    public int getRoleId() {
        // Role 1 is returned when "mobyt" or "role" is missing or the role is not an integer.
        int id = 1;
        try {
            id = getJSON().getJSONObject("mobyt").getInt("role");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * {@inheritDoc}
     *
     * @from MobytVo
     */
    @Override
    public String getContentByFieldId(Integer fieldId) {

        //Get content in fields property in the mobyt tag
        if (fieldId == -104)
            return getUserUid();
        else if (fieldId == -100)
            return getLogin();
        else if (fieldId == -101)
            return getEmail();
        else
            return super.getContentByFieldId(fieldId);
    }

}
