/*
 * Response wrapper whose status is read from the JSON key status.
 */
package app.net.model;

import com.google.gson.annotations.SerializedName;

public class ApiResponse<T> {

    public int getStatus() {
        return status;
    }

    @SerializedName("status")
    public int status;

}
