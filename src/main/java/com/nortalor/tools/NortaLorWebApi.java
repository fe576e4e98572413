/*
 * Sends SDK payloads to the stats server as HTTP POSTs. doPostAction wraps a payload in a
 * one-element JSON array and Base64-encodes it. It then puts a CRC32 of that text in the URL and
 * queues an AsyncTask on a single-thread executor, so requests run one at a time in submission
 * order. The caller's callback receives the reply on the main thread, or null on any failure.
 */
package com.nortalor.tools;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import com.nortalor.NortaLorImp;
import com.nortalor.interfaces.NortaLorWebResult;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;

import org.json.JSONArray;
import org.json.JSONObject;

public class NortaLorWebApi {

    /**
     * Creates the singleton and its executor on first use. doPostAction needs the executor, and
     * only this method sets it.
     */
    public static NortaLorWebApi instance()
    {
        if (mWebAPI == null){

            mWebAPI = new NortaLorWebApi();
        }
        if (threadExecutor == null) {
            threadExecutor = Executors.newSingleThreadExecutor();
        }
        return mWebAPI;
    }

    public void doPostAction(Activity activity, JSONObject dataParamMap, NortaLorWebResult nortaLorWebResult) {
        // Errors before the task starts are only logged, and the callback then never runs.
        try{
            HYGameAcyncTask hy = new HYGameAcyncTask(nortaLorWebResult);
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(dataParamMap);
            Log.d(LOG_TAG, "array = " + jsonArray.toString());

            // The CRC is taken over the exact encoded string that becomes the request body, so
            // both must come from the same encoding.
            String dataBase64Param = Base64.encodeToString(jsonArray.toString().getBytes(), Base64.DEFAULT);
            String crcStr = getCrc(dataBase64Param);

            String url = getUrl(activity, crcStr);
            hy.executeOnExecutor(threadExecutor, url, dataBase64Param);
        }catch (Exception e){
            e.printStackTrace();
            Log.d(LOG_TAG, e.getMessage());
        }
    }

    /**
     * The URL has the shape host/sync_json/appId/appKey/debugMode/crc, and the debug mode is read
     * from the NortaLorImp singleton when the request is sent.
     */
    private String getUrl(Activity activity, String crcString){
        String url = HyAppApis.getStatsHost(activity) + "/sync_json/" + HyAppApis.getAppId(activity) + "/" + HyAppApis.getAppKey(activity) + "/" +
                NortaLorImp.instance().debugMode + "/" + crcString;

        return url;
    }

    private String getCrc(String dataBase64Param){
        CRC32 crc32 = new CRC32();
        crc32.update(dataBase64Param.getBytes());

        // getValue returns the unsigned 32-bit checksum as a long, so the text is a decimal from 0
        // to 4294967295 and is never negative.
        String crc = crc32.getValue() + "";

        return crc;
    }


    private static final String LOG_TAG = "NortaLor";
    public static NortaLorWebApi mWebAPI = null;

    public static ExecutorService threadExecutor = null;

    private NortaLorWebApi() {
    }

    /**
     * Joins the entries as key=value& with URL-encoded values, then trims the trailing &. For
     * example, a map of a to "x y" gives a=x+y. With an empty map the trim throws, which is
     * caught, and the method returns an empty string.
     */
    public static String paramEncode(Map<String, String> param) {
        StringBuffer sb = new StringBuffer();
        try {
            Iterator<Map.Entry<String, String>> it = param.entrySet().iterator();
            while (it.hasNext()) {

                Map.Entry<String, String> entry = it.next();
                sb.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue(), "utf-8")).append("&");
            }

            sb.deleteCharAt(sb.length() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * params[0] is the URL and params[1] the body, as passed by doPostAction, and mRes receives
     * the reply.
     */
    class HYGameAcyncTask extends AsyncTask<String, Integer, String> {
        private NortaLorWebResult mRes;

        public HYGameAcyncTask(NortaLorWebResult res) {
            mRes = res;
        }

        @Override
        protected void onPreExecute() {
            Log.d(LOG_TAG, "onPreExecute >>>>>>>>>>>>>>>>>>");

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            Log.d(LOG_TAG, "doInBackground >>>>>>>>>>>>>>>>>>  url = " + params[0] + "  param = " + params[1]);
            // A null body is sent as the text 0.
            if (params[1] == null) {
                params[1] = "0";
            }
            HttpURLConnection conn = null;
            try {
                URL url = new URL(params[0]);
                conn = (HttpURLConnection) url.openConnection();

                conn.setRequestProperty("Accept", "*/*");
                conn.setRequestProperty("Content-Type", "text/plain;charset=UTF-8");
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setConnectTimeout(5 * 1000);
                conn.setReadTimeout(5 * 1000);

                DataOutputStream dos = new DataOutputStream(conn.getOutputStream());

                dos.write(params[1].getBytes());
                dos.flush();
                dos.close();
                int statusCode = conn.getResponseCode();
                Log.e(LOG_TAG, "statusCode = " + statusCode);
                // Only status 200 returns a body, decoded with the platform default charset. Other
                // codes and IO errors return null after finally closes the connection.
                if (statusCode == 200) {
                    InputStream e = conn.getInputStream();
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    byte[] buff = new byte[1024];

                    int len1;
                    while ((len1 = e.read(buff)) != -1) {
                        bos.write(buff, 0, len1);
                    }

                    e.close();
                    bos.close();
                    String result = new String(bos.toByteArray());
                    return result;
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }

            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.e(LOG_TAG, "onPostExecute >>>>>>>>>>>>>>>>>result = " + result);
            // AsyncTask runs onPostExecute on the main thread, so the callback runs there too.
            mRes.result(result);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            Log.d(LOG_TAG, "onProgressUpdate >>>>>>>>>>>>>>>>>>");
        }
    }
}
