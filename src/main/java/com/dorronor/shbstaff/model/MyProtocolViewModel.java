/*
 * ViewModel that fetches the privacy and user-agreement texts and publishes them through LiveData.
 * Each call to getContent() returns the same LiveData instance but starts a fresh request. On
 * success with error "0", the four texts are copied into a new ProtocolModel and set as the value.
 * On failure, or any other error code, the LiveData keeps whatever value it already had.
 */
package com.dorronor.shbstaff.model;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dorronor.shbstaff.listener.HttpRequestCallback;
import com.dorronor.shbstaff.utils.HttpUtils;

public class MyProtocolViewModel extends ViewModel {
    private static final String TAG="jyw";
    private MutableLiveData<ProtocolModel> pModel;
    public MutableLiveData<ProtocolModel> getContent(){
        // Created lazily and kept for the life of the ViewModel, so observers from repeated calls
        // share one instance.
        if (pModel==null){
            pModel=new MutableLiveData<>();
        }
        // Runs on every call, even when a value is already present, so repeated calls send
        // repeated requests.
        loadContent();
        return pModel;
    }

    private void loadContent() {
        // Sends the api_get_protocol path with an empty payload string.
        HttpUtils.httpRequest(Api.api_get_protocol, "", new HttpRequestCallback() {
            @Override
            public void onSuccess(StaffResponse response) {
                Log.d(TAG, "onSuccess: "+response.error);
                // error is compared as a String, so only the exact text "0" counts as success.
                if(response.error.equals("0")){
                    ProtocolModel protocolModel=new ProtocolModel();
                    protocolModel.setPrivacy_policy(response.data.privacy_policy);
                    protocolModel.setPrivacy_protocol(response.data.privacy_protocol);
                    protocolModel.setPrivacy_protocol_content(response.data.privacy_protocol_content);
                    protocolModel.setProtocol(response.data.protocol);
                    // LiveData.setValue must run on the main thread.
                    pModel.setValue(protocolModel);
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {

            }
        });
    }
}
