/*
 * Adds the values of the given permissions to the payload as a JSON array under "permission".
 */
package app.analytics.event;

import app.sdk.analytics.core.common.JsonUtils;
import java.util.List;
import org.json.JSONArray;

public class PermissionEvent extends BaseEvent {
	public void sendPermissions(List<Permission> permissionList) {
		// The array is built only when JsonUtils.isNull reports that neither the list nor the
		// payload is null.
		if (!JsonUtils.isNull(permissionList, "PermissionsBody", "permissions")) {
			if (!JsonUtils.isNull(this.payload, "PermissionsBody", "jsonObject")) {
				JSONArray jsonArray = new JSONArray();
				for (Permission permission : permissionList) {
					jsonArray.put(permission.value);
				}
				put("permission", jsonArray);
			}
		}
	}
}
