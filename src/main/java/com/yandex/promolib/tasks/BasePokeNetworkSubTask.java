/*
 * Fetches a URL with HTTP GET and retries failed attempts until one completes, the task is
 * cancelled or the retry limit is reached. Subclasses supply prepareTask, getUrl and finishTask:
 * runTask calls prepareTask once, then on each attempt stores the status code and, on 200, the
 * body, and asks finishTask whether the result is usable. The waits between attempts use the
 * shared SubTaskConfiguration lock, so a notify on it cuts a wait short.
 */
package com.yandex.promolib.tasks;

import com.yandex.promolib.service.BoundItem;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * HTTP get local class. 
 *
 */
public abstract class BasePokeNetworkSubTask extends BaseNetworkSubTask {

    /** Debug tag. */
    private static final String TAG = BasePokeNetworkSubTask.class.getSimpleName();

    public BasePokeNetworkSubTask(SubTaskConfiguration subTaskCfg, BoundItem application) {
        super(subTaskCfg, application);
    }

    @Override
    public boolean runTask() {
        if (isCancelled()) {
            return false;
        }    

        int nAttemts = 0;
        boolean isIncomplte = true;

        // A failed preparation returns false before any request is made, with no retries.
        boolean nPrepareStatus = prepareTask();
        if (!nPrepareStatus) {
            return false;
        }

        while(!isCancelled() && isIncomplte) {
            ++nAttemts;
            HttpClient httpClient = null;
            try {
                final HttpUriRequest httpGet = new HttpGet(getUrl().toString());

                HttpParams httpParameters = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(httpParameters, 15000);
                HttpConnectionParams.setSoTimeout(httpParameters, 15000);
                // A new client with 15 s connect and read timeouts is built per attempt and shut
                // down in finally, so no connection outlives its attempt.
                httpClient = new DefaultHttpClient(httpParameters);

                final HttpResponse response = httpClient.execute(httpGet);
                StatusLine statusLine = response.getStatusLine();
                int statusCode = statusLine.getStatusCode(); 

                setHttpResponseCode(statusCode);

                // SC_NOT_FOUND ends the task at once with no retry. The code is kept for callers via
                // setHttpResponseCode.
                if (HttpStatus.SC_NOT_FOUND == statusCode) {
                    return false;
                }
                
                // The body is read only on SC_OK. For other codes finishTask decides whether the
                // attempt is complete.
                if(HttpStatus.SC_OK == statusCode)
                {
                    final HttpEntity entity = response.getEntity();
                    // read response data
                    final byte[] responseData = EntityUtils.toByteArray(entity);
                    setHttpResponseData(responseData);
                }
                
                // finishTask returning true ends the loop; false counts as a failed attempt and
                // leads to a retry.
                isIncomplte = !finishTask();
            } catch (final Exception e) {
                // Any exception, including timeouts and I/O errors, is treated as a failed attempt
                // and retried.
                isIncomplte = true;
            } finally {
                if (httpClient != null) {
                    httpClient.getConnectionManager().shutdown();
                }
            }

            if (isCancelled()) {
                break;
            }
            
            if (!isIncomplte) {
                break;
            }

            // up to 3 attempts, waiting longer after every third one
            try {
                synchronized (mSubTaskConfiguration.mSync) {
                    // Trace: failures after attempts 1 and 2 wait 3 s, after attempt 3 wait 10 s,
                    // and after attempt 4 the counter exceeds 3 and the loop stops.
                    if (nAttemts > 3) {
                        break;
                    } else if (nAttemts % 3 != 0) {
                        mSubTaskConfiguration.mSync.wait(3000L);
                    } else {
                        mSubTaskConfiguration.mSync.wait(10000L);
                    }
                }
            } catch (InterruptedException e) {
                // An interrupt skips the rest of the wait and returns to the loop test, which
                // rechecks cancellation.
                continue;
            }
        }

        // True only when the last attempt was accepted by finishTask.
        return !isIncomplte;
    }

}
