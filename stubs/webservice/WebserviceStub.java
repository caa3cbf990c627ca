package webservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the farm's webservice (JsonService.asmx), which commands the feeding controllers and
 * can't be had here. It serves the farms, process controllers, curves, mixtures and pens of a JSON
 * data file from 127.0.0.1 and keeps, in memory, the pens that UpdatePen sends. Answers are bare JSON
 * in the app's model field names, to form-urlencoded POSTs as WebserviceAdapter sends them.
 *
 * Run: WebserviceStub DATA_FILE PORT USERNAME PASSWORD
 */
public class WebserviceStub
{
  private final JsonArray _farms;
  private final String _username;
  private final String _password;
  private HttpServer _server;

  public WebserviceStub(String dataFile, String username, String password) throws IOException
  {
    try(Reader reader = new FileReader(dataFile, StandardCharsets.UTF_8))
    {
      _farms = JsonParser.parseReader(reader).getAsJsonArray();
    }
    _username = username;
    _password = password;
  }

  public static void main(String[] args) throws IOException
  {
    int port = new WebserviceStub(args[0], args[2], args[3]).start(Integer.parseInt(args[1]));
    System.out.println("Webservice stand-in on http://127.0.0.1:" + port + "/");
  }

  /** Starts serving; port 0 takes a free one. Returns the port. */
  public int start(int port) throws IOException
  {
    _server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    _server.createContext("/", this::handle);
    _server.start();
    return _server.getAddress().getPort();
  }

  public void stop()
  {
    _server.stop(0);
  }

  private synchronized void handle(HttpExchange exchange) throws IOException
  {
    Map<String, String> form = new HashMap<String, String>();
    String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    for(String pair : body.split("&"))
    {
      int equals = pair.indexOf('=');
      if(equals > 0)
        form.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
    }

    String path = exchange.getRequestURI().getPath();
    JsonElement answer = null;
    if(path.endsWith("JsonService.asmx/GetFarms"))
      answer = getFarms();
    else if(path.endsWith("JsonService.asmx/GetPens"))
      answer = findPens(Integer.parseInt(form.get("farmId")), Integer.parseInt(form.get("processControllerId")));
    else if(path.endsWith("JsonService.asmx/UpdatePen"))
      answer = updatePen(JsonParser.parseString(form.get("penJson")).getAsJsonObject(), form.get("username"), form.get("password"));

    byte[] bytes = answer == null ? new byte[0] : answer.toString().getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
    exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
    try(OutputStream out = exchange.getResponseBody())
    {
      out.write(bytes);
    }
  }

  /** The farms with their controllers, curves and mixtures; pens come with GetPens. */
  private JsonArray getFarms()
  {
    JsonArray farms = _farms.deepCopy();
    for(JsonElement farm : farms)
      for(JsonElement processController : farm.getAsJsonObject().getAsJsonArray("ProcessControllers"))
        processController.getAsJsonObject().remove("Pens");
    return farms;
  }

  /** -1: wrong login, 1: the pen is stored in place of the one held, 0: no such pen is held. */
  private JsonObject updatePen(JsonObject pen, String username, String password)
  {
    int status = -1;
    if(_username.equals(username) && _password.equals(password))
    {
      status = 0;
      JsonArray pens = findPens(pen.get("FarmId").getAsInt(), pen.get("ProcessControllerId").getAsInt());
      for(int i = 0; i < pens.size(); i++)
      {
        if(pens.get(i).getAsJsonObject().get("Id").getAsInt() == pen.get("Id").getAsInt())
        {
          // Updated only marks a pen changed on the phone.
          pen.remove("Updated");
          pens.set(i, pen);
          status = 1;
        }
      }
    }

    JsonObject result = new JsonObject();
    result.addProperty("OperationStatus", status);
    return result;
  }

  /** The pens held for that controller, or none. */
  private JsonArray findPens(int farmId, int processControllerId)
  {
    for(JsonElement farm : _farms)
      for(JsonElement element : farm.getAsJsonObject().getAsJsonArray("ProcessControllers"))
      {
        JsonObject processController = element.getAsJsonObject();
        if(farm.getAsJsonObject().get("Id").getAsInt() == farmId && processController.get("Id").getAsInt() == processControllerId)
          return processController.getAsJsonArray("Pens");
      }
    return new JsonArray();
  }
}
