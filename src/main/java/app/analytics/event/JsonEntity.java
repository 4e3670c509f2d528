/*
 * Base type for analytics entities built from JSON. fromJson parses the string into a JSONObject,
 * stores it in a Params map under "AbstractJson", creates the requested subclass through its
 * no-argument constructor and passes the session and params to init, which each subclass overrides
 * to fill itself. putValue and elementAt let subclasses write and read org.json values without
 * handling JSONException or JSON nulls themselves.
 */
package app.analytics.event;

import app.sdk.analytics.core.common.SdkContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonEntity {
	/**
	 * Fills the entity for a session. params may carry the parsed JSON under "AbstractJson".
	 */
	public void init(SdkContext session, SdkContext.Params params) {
	}

	/**
	 * Puts value under key; a key that JSON can't hold is left out.
	 */
	public <T> void putValue(JSONObject jsonObject, SdkContext session, String key, T value) {
		try {
			jsonObject.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The element at index, or null for a JSON null or an index past the end.
	 */
	public static Object elementAt(JSONArray array, int index) {
		return array.isNull(index) ? null : array.opt(index);
	}

	/**
	 * Creates an entity of the given class and inits it with the parsed JSON under "AbstractJson".
	 */
	public static <T extends JsonEntity> T fromJson(String json, SdkContext session, Class<T> type) throws JSONException {
		SdkContext.Params params = new SdkContext.Params();
		params.put("AbstractJson", new JSONObject(json));
		T entity;
		try {
			// The subclass needs an accessible no-argument constructor; if it has none, the call
			// fails with IllegalArgumentException. Malformed JSON has already thrown JSONException
			// before this point, so no entity is created in that case.
			entity = type.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("Cannot create " + type.getName(), e);
		}
		entity.init(session, params);
		return entity;
	}
}
