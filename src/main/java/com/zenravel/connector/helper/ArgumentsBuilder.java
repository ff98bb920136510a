/*
 * Builds the name-to-value map for a request from the configured action and common parameters. The
 * setters must run first: build always reads config, reads parametersHelper for search actions,
 * and reads settingsHelper when a parameter falls back to settings. Search arguments found in the
 * request form a context. Each linked common parameter is then resolved, and an optional delegate
 * may rewrite the result.
 */
package com.zenravel.connector.helper;

import com.zenravel.connector.exception.ConnectorException;
import com.zenravel.connector.model.Parameter;
import com.zenravel.connector.model.SearchArgument;
import com.zenravel.connector.model.action.ISearchActionSetting;
import com.zenravel.connector.model.protocol.ConnectorFieldUniversel;
import com.zenravel.connector.model.protocol.ModePaginateEnum;
import com.zenravel.connector.model.settings.IConnectorSetting;

import java.util.HashMap;
import java.util.List;

public class ArgumentsBuilder {

	// le context servant a construire les arguments.
	private ArgumentHelper settingsHelper;
	protected IConnectorSetting config;
	protected ArgumentHelper parametersHelper;
	/**
	 * Shared with the caller: when token pagination is on, build writes the page token into this
	 * same map, and creates a map only if none was set.
	 */
	private HashMap<String, Object> universalFields;
	private ICustomDelegate delegate;

	public void setSettings(IArgumentHelper arguments) {
		this.settingsHelper = new ArgumentHelper(arguments);
	}

	public void setParameters(IArgumentHelper parameters) {
		this.parametersHelper = new ArgumentHelper(parameters);
	}

	public void setConfig(IConnectorSetting setting) {
		this.config = setting;
	}

	public void setUniversalFields(HashMap<String, Object> universalFields) {
		this.universalFields = universalFields;
	}

	public void setCustomDelegate(ICustomDelegate delegate) {
		this.delegate = delegate;
	}

	/**
	 * parsing de la request de la base source.
	 * 
	 * @return
	 * @throws ConnectorException
	 */
	public HashMap<String, Object> build() throws ConnectorException {
		HashMap<String, Object> context = new HashMap<String, Object>();
		// Only search actions fill the context; for any other action it stays empty.
		if (this.config.getAction() instanceof ISearchActionSetting) {

			ISearchActionSetting search = (ISearchActionSetting) (this.config.getAction());

			// Création des variables du context
			List<SearchArgument> args = search.getArguments();

			// Add les arguments
			for (SearchArgument par : args) {

				// si présent dans la liste d'arguments passé..
				if (par != null && this.parametersHelper.hasArgumentByName(par.getName()))
					context.put(par.getName(), this.parametersHelper.getValueByName(par.getName()));
			}

			// Gestion des cas de la pagination par token
			// Remplacer le token par la navigation à venir.
			if (ModePaginateEnum.TOKEN.is(search.getModePaginate())) {
				if (this.universalFields == null)
					this.universalFields = new HashMap<String, Object>();
				// The stored token is whatever getValueByName returns, which is an empty string
				// when the request has no such argument.
				this.universalFields.put(ConnectorFieldUniversel.PAGE_TOKEN.getValue(), this.parametersHelper
						.getValueByName(ConnectorFieldUniversel.PAGE_TOKEN.getValue()));
			}
		}

		HashMap<String, Object> out = new HashMap<String, Object>();
		if (this.config.getCommon() != null) {

			// récupération des parametres communs
			for (Parameter parameter : this.config.getCommon().getParameters()) {

				// Parameters without a link are skipped and never reach the output, even when they
				// have a default.
				if (parameter != null && parameter.getLink() != null) {

					String key = null;
					if (parameter.getLink() != null && parameter.getLink() != null)
						key = parameter.getLink().getKeyString();

					Object value;
					// The first match wins. A universal link takes its value straight from the
					// map, null if the key is absent, with no fall-through. Example: parameter
					// lang linked to key language, with context {language=fr}, gives out
					// {lang=fr}.
					if (parameter.getLink().isUniversal() && this.universalFields != null && parameter.getLink().getKey() != null)
						value = this.universalFields.get(parameter.getLink().getKey().toString());
					else if (key != null && context.containsKey(key))
						value = context.get(key);
					else if (this.settingsHelper.hasArgumentByName(parameter.getName()))
						value = this.settingsHelper.getValueByName(parameter.getName());
					else
						value = parameter.getDefaultValue();

					out.put(parameter.getName(), value);
				}
			}

			// Call delagate.
			if (this.delegate != null)
				out = this.delegate.modifyContext(context, out);

			return out;
		}
		// Without common settings the output stays empty and the delegate is never called.
		return out;
	}
}
