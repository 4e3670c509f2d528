/*
 * Holds an analytics event as a JSON payload tied to an SdkContext, and can be passed in a Parcel.
 * init must run before put or get, since both use payload and session. Subclasses call super.init
 * and then add their own fields.
 */
package app.analytics.event;

import android.os.Parcel;
import android.os.Parcelable;
import app.sdk.analytics.core.common.SdkContext;
import org.json.JSONObject;

public class BaseEvent extends JsonEntity implements Parcelable {
	public static final Creator<BaseEvent> CREATOR = new Creator<BaseEvent>() {
		public BaseEvent createFromParcel(Parcel source) {
			return new BaseEvent(source);
		}

		public BaseEvent[] newArray(int size) {
			return new BaseEvent[size];
		}
	};
	public SdkContext session;
	public JSONObject payload;

	@Override
	public void init(SdkContext session, SdkContext.Params params) {
		this.session = session;
		// Reuse a prefilled payload when the params carry one
		if (params != null && params.containsKey("AbstractJson")) {
			this.payload = (JSONObject) params.get("AbstractJson");
		} else {
			this.payload = this.session.newJsonObject();
		}
	}

	public <T> void put(String key, T value) {
		putValue(this.payload, this.session, key, value);
	}

	/**
	 * opt returns null when the key is missing, instead of throwing.
	 */
	public Object get(String key) {
		return this.payload.opt(key);
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Parcel(Parcel) reads the fields back in this order, session first and then the payload
	 * string, so the two must change together.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(this.session, flags);
		dest.writeString(this.payload.toString());
	}

	public BaseEvent() {
	}

	public BaseEvent(Parcel in) {
		this.session = in.readParcelable(BaseEvent.class.getClassLoader());
		// Needs the session restored on the line above, since it parses the payload.
		this.payload = this.session.parseJsonObject(in.readString());
	}
}
