/*
 * Declares the Retrofit endpoints of the data-sync REST service, each addressed by a context
 * segment and a database id, with the whole Authorization header value passed in by the caller.
 * DataSyncApi calls createDataBase, getSnapshot and saveChanges.
 */
package com.jalvario.payparking.controller.datasync;

import com.jalvario.payparking.controller.datasync.models.DataBase;
import com.jalvario.payparking.controller.datasync.models.DataBaseInfo;
import com.jalvario.payparking.controller.datasync.models.set.DataBaseChanges;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface DataSyncMethods {

	/**
	 * Base address that DataSyncApi passes through NetModule.server before building its client.
	 */
	final String BASE_URL = "https://cloud-api.yandex.net/";

	@GET("/v1/data/{context}/databases/{database_id}")
	Call<DataBaseInfo> getDataBaseInfo(@Header("Authorization") String token, @Path("context") String context, @Path("database_id") String databaseId);

	@PUT("v1/data/{context}/databases/{database_id}")
	Call<DataBaseInfo> createDataBase(@Header("Authorization") String token, @Path("context") String context, @Path("database_id") String databaseId);

	@DELETE("v1/data/{context}/databases/{database_id}")
	Call<Void> deleteDataBase(@Header("Authorization") String token, @Path("context") String context,
							  @Path("database_id") String databaseId);

	@GET("v1/data/{context}/databases/{database_id}/snapshot")
	Call<DataBase> getSnapshot(@Header("Authorization") String token, @Path("context") String context, @Path("database_id") String databaseId);

	/**
	 * Sends a batch of changes; If-Match carries the revision the changes were made against, and
	 * the new revision comes back in the ETag header because the body is empty.
	 */
	@POST("v1/data/{context}/databases/{database_id}/deltas")
	Call<Void> saveChanges(@Header("Authorization") String token, @Header("If-Match") String revision, @Path("context") String context, @Path("database_id") String databaseId, @Body DataBaseChanges changes);
}
