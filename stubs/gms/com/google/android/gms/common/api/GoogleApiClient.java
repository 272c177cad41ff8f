// Stand-in for Google Play services (which cannot run here): a plain replacement for the app and its tests.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

/**
 * Client that "connects" by posting onConnected(null) to the main looper. It never fails.
 */
public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final Context context;
        private final ConnectionCallbacks connectionCallbacks;
        private final OnConnectionFailedListener failedListener;

        public Builder(Context context, ConnectionCallbacks connectionCallbacks,
                       OnConnectionFailedListener failedListener) {
            this.context = context;
            this.connectionCallbacks = connectionCallbacks;
            this.failedListener = failedListener;
        }

        /**
         * Ignores the api, so build() works with none; Play services' build() throws then.
         */
        public Builder addApi(Api api) {
            return this;
        }

        public GoogleApiClient build() {
            // The stand-in never fails, so the failure listener is not kept.
            return new GoogleApiClient(context, connectionCallbacks);
        }
    }

    private final Context context;
    private final ConnectionCallbacks connectionCallbacks;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean connecting;
    private boolean connected;

    private final Runnable connectRunnable = new Runnable() {
        @Override
        public void run() {
            connecting = false;
            connected = true;
            if (connectionCallbacks != null) {
                connectionCallbacks.onConnected(null);
            }
        }
    };

    private GoogleApiClient(Context context, ConnectionCallbacks connectionCallbacks) {
        this.context = context;
        this.connectionCallbacks = connectionCallbacks;
    }

    /** Does nothing while already connecting or connected. */
    public void connect() {
        if (connecting || connected) {
            return;
        }
        connecting = true;
        handler.post(connectRunnable);
    }

    /** Also drops a connect that has not been delivered yet. */
    public void disconnect() {
        handler.removeCallbacks(connectRunnable);
        connecting = false;
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    /** The context the client was built with; used by the location API. */
    public Context getContext() {
        return context;
    }
}
