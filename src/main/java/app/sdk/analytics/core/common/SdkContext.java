/*
 * Holds a session's recorded events as one JSONArray and lets it travel as an Android Parcelable.
 * writeToParcel flattens the array to its JSON text, and CREATOR rebuilds a context by parsing
 * that text back. Only the events are parcelled. The JSON helper methods turn parse failures into
 * unchecked IllegalArgumentException.
 */
package app.sdk.analytics.core.common;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.HashMap;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One analytics session: the events it has recorded, and the JSON its events are built from.
 */
public class SdkContext implements Parcelable {
	public static final Creator<SdkContext> CREATOR = new Creator<SdkContext>() {
		public SdkContext createFromParcel(Parcel source) {
			return new SdkContext(source);
		}

		public SdkContext[] newArray(int size) {
			return new SdkContext[size];
		}
	};

	/**
	 * Values handed to an entity's init, by name.
	 */
	public static class Params extends HashMap<String, Object> {
	}

	/**
	 * getEvents hands out this array itself, not a copy. Anything put into it by a holder is
	 * therefore recorded here and written on the next parcel.
	 */
	private final JSONArray events;

	public SdkContext() {
		this.events = new JSONArray();
	}

	protected SdkContext(Parcel in) {
		try {
			// Reads the single string that writeToParcel wrote. If that string is not a JSON
			// array, construction fails with IllegalArgumentException.
			this.events = new JSONArray(in.readString());
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * The session's events; an event is recorded by putting it here.
	 */
	public JSONArray getEvents() {
		return this.events;
	}

	public JSONObject newJsonObject() {
		return new JSONObject();
	}

	public JSONObject parseJsonObject(String json) {
		try {
			return new JSONObject(json);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.events.toString());
	}
}
