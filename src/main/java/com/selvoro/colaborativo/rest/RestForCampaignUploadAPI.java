/*
 * Singleton that turns each MediaUploadRequest event into one multipart POST to the media host and
 * reports the result on the event bus. afterInject builds the adapter from the injected
 * Environment's media host. The GLB id is read from shared preferences each time an upload is
 * sent. The upload call is asynchronous: on success a MediaUploadResponse is posted from
 * Retrofit's callback, and on failure the error is logged to Crashlytics and a
 * MediaUploadErrorResponse is posted.
 */
package com.selvoro.colaborativo.rest;

import com.crashlytics.android.Crashlytics;
import com.selvoro.colaborativo.application.Environment;
import com.selvoro.colaborativo.application.Preferences_;
import com.selvoro.colaborativo.events.request.MediaUploadRequest;
import com.selvoro.colaborativo.events.response.MediaUploadErrorResponse;
import com.selvoro.colaborativo.events.response.MediaUploadResponse;
import com.selvoro.colaborativo.rest.converter.TypedBinaryOutput;
import com.selvoro.colaborativo.rest.model.UploadResultDTO;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.sharedpreferences.Pref;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.MultipartTypedOutput;
import retrofit.mime.TypedString;

@EBean(scope = EBean.Scope.Singleton)
public class RestForCampaignUploadAPI {
    private final static String TAG = RestForCampaignUploadAPI.class.getName();

    @Bean
    Environment environment;

    @Pref
    Preferences_ prefs;

    private CampaignUploadAPI campaignUploadAPI;
    private RestAdapter adapter;

    @AfterInject
    void afterInject() {
        adapter = DefaulRestAdapterBuilder.builder()
                .setEndpoint(environment.getCampaignMediaHost()).build();
        this.campaignUploadAPI = adapter.create(CampaignUploadAPI.class);
    }

    public RestAdapter getAdapter() {
        return adapter;
    }

    public CampaignUploadAPI getCampaignUploadAPI() {
        return this.campaignUploadAPI;
    }

    /**
     * The parts are assembled on EventBus's background thread, and the upload itself then
     * continues on Retrofit's own executor.
     */
    public void onEventAsync(final MediaUploadRequest request) {
        MultipartTypedOutput upload = new MultipartTypedOutput();
        List<TypedBinaryOutput> files = request.getFiles();
        for (TypedBinaryOutput out : files) {
            // validate runs on each file before that file is added, and all of this happens before
            // any network call.
            out.validate();
            // Every file goes under the same repeated part name, one part per file in list order.
            // An empty list sends only the text fields below.
            upload.addPart("media_files[]", out);
        }
        upload.addPart("servico_id", new TypedString(request.getServiceId()));
        upload.addPart("origem_id", new TypedString(request.getOriginId()));
        upload.addPart("tema_id", new TypedString(request.getThemeId()));
        upload.addPart("titulo", new TypedString(request.getTitle()));
        upload.addPart("descricao", new TypedString(request.getDescription()));
        upload.addPart("url_callback", new TypedString(request.getUrlCallback()));
        // The GLB id is read from preferences when the upload is sent, not when the bean was
        // built.
        upload.addPart("GLB_ID", new TypedString(prefs.glbId().get()));

        campaignUploadAPI.uploadMedia(upload, new Callback<UploadResultDTO>() {
            @Override
            public void success(UploadResultDTO uploadResultDTO, Response response) {
                // On Android, Retrofit delivers this callback on the main thread, so the event is
                // posted from that thread.
                EventBus.getDefault().post(new MediaUploadResponse(request, uploadResultDTO));
            }

            @Override
            public void failure(RetrofitError error) {
                // A plain message is logged before the exception so that the Crashlytics entry
                // shows which operation failed.
                Crashlytics.getInstance().core.log("Error uploading file.");
                Crashlytics.getInstance().core.logException(error);
                EventBus.getDefault().post(new MediaUploadErrorResponse(request));
            }
        });
    }

}
