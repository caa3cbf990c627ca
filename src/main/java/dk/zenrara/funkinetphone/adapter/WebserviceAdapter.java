/*
 * Talks to a JSON web service with form-encoded HTTP POSTs, using a base address taken from shared
 * preferences. Each public call builds its parameters, sends them through getJson and parses the
 * returned text with Gson into model types. updatePen also sends the stored username and password,
 * and turns the reply's OperationStatus into a boolean or an InvalidLoginException. Every
 * connection or HTTP failure surfaces as NetworkErrorException. The class holds no state besides
 * its lazily created single instance.
 */
package dk.zenrara.funkinetphone.adapter;

import android.accounts.NetworkErrorException;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.Gson;

import dk.zenrara.funkinetphone.App.FunkiNetPhoneApp;
import dk.zenrara.funkinetphone.exception.InvalidLoginException;
import dk.zenrara.funkinetphone.model.Farm;
import dk.zenrara.funkinetphone.model.FarmComplex;
import dk.zenrara.funkinetphone.model.OperationResult;
import dk.zenrara.funkinetphone.model.Pen;
import dk.zenrara.funkinetphone.model.ProcessController;

import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class WebserviceAdapter
{
  private static WebserviceAdapter _instance = null;

  private WebserviceAdapter()
  {
  }

  public static WebserviceAdapter getInstance()
  {
    if(_instance == null)
      _instance = new WebserviceAdapter();

    return _instance;
  }

  /**
   * Reads the "webservice_url" preference, or a built-in default when it is unset, and adds a
   * missing trailing slash so method paths join cleanly: a setting ending in "funki" yields
   * "funki/JsonService.asmx/GetFarms".
   */
  public String GetWebserviceUrl()
  {
    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(FunkiNetPhoneApp.getContext());

    String url = settings.getString("webservice_url", "http://192.168.0.1/funki/");

    if(!url.endsWith("/"))
      url += "/";

    return url;
  }

  public FarmComplex getFarmComplex() throws NetworkErrorException
  {
    FarmComplex farmComplex = new FarmComplex();

    // Null params makes getJson send the POST with no body.
    String data = getJson(GetWebserviceUrl() + "JsonService.asmx/GetFarms", null);

    Farm[] farms = new Gson().fromJson(data, Farm[].class);

    // The parsed farms are appended to the list that the new complex exposes through get_farms.
    farmComplex.get_farms().addAll(Arrays.asList(farms));

    return farmComplex;
  }

  public Pen[] getPens(ProcessController processController) throws NetworkErrorException
  {
    Map<String, String> params = new HashMap<String, String>();
    // Ids are sent as decimal strings; a controller with FarmId 3 and Id 7 gives farmId=3 and
    // processControllerId=7.
    params.put("farmId", "" + processController.FarmId);
    params.put("processControllerId", "" + processController.Id);

    String data = getJson(GetWebserviceUrl() + "JsonService.asmx/GetPens", params);

    // An empty response body makes Gson return null rather than an empty array.
    return new Gson().fromJson(data, Pen[].class);
  }

  public boolean updatePen(Pen pen) throws NetworkErrorException, InvalidLoginException
  {
    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(FunkiNetPhoneApp.getContext());

    // Credentials are read again on every call and default to empty strings when not set.
    String username = settings.getString("username", "");
    String password = settings.getString("password", "");

    // The whole pen travels as one JSON string inside a single form field.
    String penJson = new Gson().toJson(pen);

    Map<String, String> params = new HashMap<String, String>();
    params.put("penJson", "" + penJson);
    params.put("username", "" + username);
    params.put("password", "" + password);

    String data = getJson(GetWebserviceUrl() + "JsonService.asmx/UpdatePen", params);

    OperationResult operationResult = new Gson().fromJson(data, OperationResult.class);

    // An empty answer parses to null: the pen is not confirmed.
    if(operationResult == null)
      return false;

    // -1 = invalid login, 1 = completed
    if(operationResult.OperationStatus == -1)
    {
      throw new InvalidLoginException();
    }

    // Any status other than -1 or 1 counts as not completed and returns false.
    return (operationResult.OperationStatus == 1);
  }

  /**
   * Joins the parameters into a key=value body separated by "&", with values UTF-8 URL-encoded and
   * keys sent as they are. Pairs follow HashMap iteration order, which the server must not rely
   * on. It then POSTs the body and returns the whole response as text.
   */
  private String getJson(String urlString, Map<String, String> params) throws NetworkErrorException
  {
    StringBuilder sb = new StringBuilder();

    String param = "";

    if(params != null)
    {
      String[] keys = params.keySet().toArray(new String[params.size()]);

      for(int i = 0 ; i < params.size() ; i++)
      {
        if(param.length() > 0)
        {
          param += "&";
        }

        try
        {
          param += keys[i] + "=" + URLEncoder.encode(params.get(keys[i]),"UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
          // UTF-8 is always supported by Java, so this branch is not expected to run.
          Log.e("FP", e.getMessage());
        }
      }
    }

    HttpURLConnection urlConnection = null;

    try
    {
      URL url = new URL(urlString);
      urlConnection = (HttpURLConnection) url.openConnection();

      // Only connecting is bounded to 5 seconds; reading uses the connection's default read
      // timeout.
      urlConnection.setConnectTimeout(5000);
      urlConnection.setRequestMethod("POST");
      urlConnection.setDoInput(true);
      // Output is enabled only when there is a body to send.
      urlConnection.setDoOutput(param.length() > 0);
      // A fixed length without output makes the JVM's HttpURLConnection refuse the request.
      if(param.length() > 0)
        urlConnection.setFixedLengthStreamingMode(param.getBytes().length);
      urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

      //send the POST out
      if(param.length() > 0)
      {
        // The body is ASCII after encoding, so the byte length declared above matches what the
        // writer sends.
        PrintWriter out = new PrintWriter(urlConnection.getOutputStream());
        out.print(param);
        out.close();
      }

      //build the string to store the response text from the server
      Reader reader = new InputStreamReader(urlConnection.getInputStream());

      // Reads in 4096-char chunks until read returns -1 at end of stream.
      char[] chars = new char[1024 * 4];

      int len;

      while((len = reader.read(chars)) >= 0)
        sb.append(chars, 0, len);

      //close
      reader.close();
    }
    catch (SocketTimeoutException ste)
    {
      // A connect timeout is reported with the same message as any other failure, but without a
      // cause.
      throw new NetworkErrorException("Connect to webservice failed");
    }
    catch (Exception e)
    {
      // Like a timeout, a refused or unreachable host or an HTTP error status leaves no answer.
      throw new NetworkErrorException("Connect to webservice failed", e);
    }
    finally
    {
      // Runs on success and on every failure, so the connection is always released.
      if(urlConnection != null)
        urlConnection.disconnect();
    }

    // Empty when the server answers with no body.
    return sb.toString();
  }

  /**
   * Builds and sends its POST the same way as getJson, but reads the reply as a boolean. Unlike
   * getJson, it appends values without URL encoding.
   */
  private Boolean getBoolean(String urlString, Map<String, String> params) throws NetworkErrorException
  {
    Boolean result = false;

    String param = "";

    if(params != null)
    {
      String[] keys = params.keySet().toArray(new String[params.size()]);

      for(int i = 0 ; i < params.size() ; i++)
      {
        if(param.length() > 0)
        {
          param += "&";
        }

        param += keys[i] + "=" + params.get(keys[i]);
      }
    }

    try
    {
      URL url = new URL(urlString);
      HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

      urlConnection.setConnectTimeout(5000);
      urlConnection.setRequestMethod("POST");
      urlConnection.setDoInput(true);
      urlConnection.setDoOutput(param.length() > 0);
      urlConnection.setFixedLengthStreamingMode(param.getBytes().length);
      urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

      // Send the POST out
      if(param.length() > 0)
      {
        PrintWriter out = new PrintWriter(urlConnection.getOutputStream());
        out.print(param);
        out.close();
      }

      // build the string to store the response text from the server
      StringBuilder sb = new StringBuilder();
      Reader reader = new InputStreamReader(urlConnection.getInputStream());

      char[] chars = new char[1024 * 4]; // 4 KiB of chars (8KiB)

      int len;

      while((len = reader.read(chars)) >= 0)
        sb.append(chars, 0, len);

      reader.close();

      // True only when the text is "true", ignoring case: "True" gives true, while "1" or an empty
      // reply gives false.
      result = Boolean.valueOf(sb.toString());

      urlConnection.disconnect();
    }
    catch (SocketTimeoutException ste)
    {
      throw new NetworkErrorException("Connect to webservice failed");
    }
    catch (Exception e)
    {
      e.getMessage();
    }

    return result;
  }
}
