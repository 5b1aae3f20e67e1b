/*
 * Static helpers that turn timestamps into relative-time text, send HTTP requests to the game
 * service with a second address tried when the first fails, show toasts for load errors and
 * missing network, and read a device identifier. requestService builds the full address and calls
 * httpRequest. httpRequest turns an unreachable server or a 403, 500 or 502 status into a
 * ServerException, and any other status besides 200 and 201 into an empty string. The time
 * constants are in seconds and are what timeAgo compares against.
 */
package org.privorio.gamingcheats;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class Utils
{
    /**
     * Units are seconds; MONTH counts as 30 days, so 12 months are 360 days.
     */
    public static int SECOND = 1;
    public static int MINUTE = 60 * SECOND;
    public static int HOUR = 60 * MINUTE;
    public static int DAY = 24 * HOUR;
    public static int MONTH = 30 * DAY;

    /**
     * timeMillis is in epoch milliseconds and the difference is cut to whole seconds, so 150 s is
     * past two minutes and gives "2 minutes ago" by integer division.
     */
    public static String timeAgo(long timeMillis)
    {
        Date dateNow = new Date();
        Long currentTimeMillis = dateNow.getTime();
        Long diff = (currentTimeMillis - timeMillis) / 1000;

        // A time in the future gives an empty string.
        if (diff < 0)
            return "";

        // less than a minute
        if (diff < 1 * MINUTE)
            return diff == 1 ? "one second ago" : diff + " seconds ago";

        // less than 2 minutes
        if (diff < 2 * MINUTE)
            return "a minute ago";

        // less than 45 minutes
        if (diff < 45 * MINUTE)
            return (diff / MINUTE) + " minutes ago";

        // about an hour
        if (diff < 90 * MINUTE)
            return "an hour ago";

        // less than one day
        if (diff < 24 * HOUR)
            return (diff / HOUR) + " hours ago";

        // less than 48 hours
        if (diff < 48 * HOUR)
            return "yesterday";

        // between 48 hours - 30 day
        if (diff < MONTH)
            return (diff / DAY) + " days ago";

        // less than 12 months
        if (diff < MONTH * 12)
        {
            // diff / DAY is integer division before the division by 30.0, so 100 days gives 3 and
            // "3 months ago".
            int months = (int) Math.floor(diff / DAY / 30.0);
            return months <= 1 ? "one month ago" : months + " months ago";
        }

        // more than 12 months
        int years = (int) Math.floor(diff / DAY / 365.0);
        // Between 360 and 365 days years is 0, which the <= 1 test still shows as "one year ago";
        // 400 days gives 1 and the same text.
        return years <= 1 ? "one year ago" : years + " years ago";
    }

    /**
     * A null params map sends GET; otherwise the params are form-encoded and written as a POST
     * body.
     */
    public static String httpRequest(String urlString, HashMap<String, String> params) throws ServerException
    {
        String response = "";
        boolean hasParams = params != null;

        try
        {
            URL url = new URL(urlString);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();

            // Connecting and reading each time out after 3000 ms, and a timeout becomes a
            // ServerException through the generic catch.
            connection.setReadTimeout(3000);
            connection.setConnectTimeout(3000);
            connection.setRequestMethod(hasParams ? "POST" : "GET");
            connection.setDoInput(true);
            connection.setDoOutput(true);

            OutputStream os = connection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

            if (hasParams)
                writer.write(encodeParams(params));

            writer.flush();
            writer.close();
            os.close();

            int responseCode = connection.getResponseCode();

            // These statuses count as a down server, so requestService tries its second address.
            if (responseCode == HttpURLConnection.HTTP_FORBIDDEN || responseCode == HttpURLConnection.HTTP_INTERNAL_ERROR
                    || responseCode == HttpURLConnection.HTTP_BAD_GATEWAY)
                throw new ServerException("server is down");

            switch (responseCode)
            {
                case HttpURLConnection.HTTP_OK:
                case HttpURLConnection.HTTP_CREATED:
                    // Lines are joined without separators, so the body's line breaks are dropped.
                    BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));

                    String line = "";
                    while ((line = br.readLine()) != null)
                        response += line;
                    br.close();
                    break;

                default:
                    // Any other status returns an empty string without an exception, so no
                    // fallback is tried for it.
                    return "";
            }
        }
        catch (ServerException e)
        {
            // Rethrown unchanged so that the generic catch below does not log it or wrap it again.
            throw e;
        }
        catch(Exception e)
        {
            // a server that can't be reached or read counts as down, so that the fallback is tried
            Logger.logException(e);
            throw new ServerException("server is down");
        }

        return response;
    }

    /**
     * Joins URL-encoded key=value pairs with "&" in HashMap iteration order; {q: "a b"} gives
     * "q=a+b".
     */
    private static String encodeParams(HashMap<String, String> params) throws UnsupportedEncodingException
    {
        StringBuilder result = new StringBuilder();
        boolean first = true;

        for(Map.Entry<String, String> entry : params.entrySet())
        {
            if (first)
                first = false;
            else
                result.append("&");

            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }

        return result.toString();
    }

    public static void showToast(Context context, String text)
    {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    /**
     * UNKNOWN_SERVER_ERROR and SERVER_DOWN get their own messages, and every other status falls
     * back to the unknown-error text.
     */
    public static void showError(Context context, LoadStatus error)
    {
        int resourceId = R.string.unknown_error;

        if (error == LoadStatus.UNKNOWN_SERVER_ERROR)
            resourceId = R.string.unknown_server_error;
        else if (error == LoadStatus.SERVER_DOWN)
            resourceId = R.string.server_is_down;

        showToast(context, context.getString(resourceId));
    }

    /**
     * Returns true as soon as any network reports CONNECTED; otherwise it shows the no-internet
     * toast itself before returning false.
     */
    public static boolean isNetworkAvailable(Context c)
    {
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm != null)
        {
            NetworkInfo[] info = cm.getAllNetworkInfo();

            if (info != null)
            {
                for (int i = 0; i < info.length; i++)
                {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED)
                    {
                        return true;
                    }
                }
            }
        }

        Toast.makeText(c, R.string.no_internet, Toast.LENGTH_LONG).show();

        return false;
    }

    /**
     * Get unique device identifier from device
     * @param c base context
     * @return unique id
     */
    public static String getDeviceId(Context c)
    {
        String result = Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);

        // A fixed fallback is used when the system id is missing, so the result is never null or
        // empty.
        if (result == null || result.isEmpty())
            result = "s5r6g4yps1s2d";

        return result;
    }

    /**
     * url is appended to the service base address, as with "?n=searchbytext&a=..." from
     * SearchFragment.
     */
    public static String requestService(String url, HashMap<String, String> params) throws ServerException
    {
        // the system property gamingcheats.service points both addresses at another service
        String service = System.getProperty("gamingcheats.service");

        try
        {
            return httpRequest((service != null ? service : "http://203.0.113.10/gamingcheats/service-v2.php") + url, params);
        }
        catch (ServerException e)
        {
            // Only a ServerException from the first address leads here; an empty string from the
            // first address is returned as it is.
            try
            {
                return httpRequest((service != null ? service : "http://fallback-server.example/gamingcheats/service-v2.php") + url, params);
            }
            catch (ServerException e2)
            {
                // Both attempts failed, and the second exception is replaced by one with the same
                // generic message.
                throw new ServerException("server is down");
            }
        }
    }
}
