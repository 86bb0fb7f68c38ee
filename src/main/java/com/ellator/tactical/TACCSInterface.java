/*
 * Sends alarms to a remote server as CAP 1.2 XML over HTTPS and reports each outcome back to the
 * owning actor as messages. A session token comes from form-posting the username and decrypted
 * password to the session endpoint, first in the constructor and again whenever the stored token
 * is null. Each push builds a CAP alert, posts it with the token in the query string, and sends
 * the driver a result message; a client error clears the token. Token failures are reported as
 * disconnected connection state messages.
 */
package com.ellator.tactical;

import com.google.common.io.BaseEncoding;
import com.google.publicalerts.cap.CapXmlBuilder;
import com.torredor.util.XML.XMLTools;
import com.ellator.actorframework.ActorSystemConstants;
import com.ellator.actorframework.DispatchingActor;
import com.ellator.shadowbox.messages.internal.connectionstate.ConnectionStateMessage;
import com.ellator.shadowbox.messages.internal.tactical.PushOutAlarmMessage;
import com.ellator.shadowbox.messages.internal.tactical.TacticalResultMessage;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * implements the interface to the TACCS server
 *
 */
public class TACCSInterface {
	private static final Logger logger = LoggerFactory.getLogger(TACCSInterface.class);
	private final String username;

	/**
	 * Stays encrypted here and is decrypted through XMLTools only inside getLoginToken, when a
	 * login request is built.
	 */
	private final byte[] password;
    /**
     * Null means there is no usable session: either getLoginToken failed or the last upload got a
     * 4xx reply. pushAlarm then logs in before sending.
     */
    private String loginToken;
    private final String baseURL;

	private final DispatchingActor driver;
	
    /**
     * Pattern XXX prints the zone offset as "Z" at UTC, which callers rewrite to "-00:00" before
     * putting it in the alert.
     */
    private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX");

	/**
	 * constructor
	 * @param driver actor that receives connection state and result messages
	 * @param baseURL of the server
	 * @param username on the server
	 * @param password on the server
	 */
	public TACCSInterface(DispatchingActor driver, final String baseURL, final String username, final byte[] password){
		this.baseURL=baseURL;
		this.driver=driver;
		this.username=username;
		this.password=password;
		// Logs in right away, so constructing this object makes a network call and may already
		// send a disconnected state to the driver.
		loginToken=getLoginToken();
	}

	
    /**
     * gets a login token from the server
     * @return the login token
     */
    private String getLoginToken(){
        try {
            // Insertion order is kept, so the form body reads username first, then password.
            Map<String, Object> params = new LinkedHashMap<String, Object>();
            params.put("username", username);
            // If decryption fails, the error is logged and the password field is left out of the
            // form.
            try {
				params.put("password", XMLTools.getDecryptedString(password));
			} catch (GeneralSecurityException e) {
				logger.error("Unable to decrypt password for TACCS!",e);
			}
            
            URL UrlObj = new URL(baseURL+"/session");

            StringBuilder postData = new StringBuilder();
            // Builds a form-encoded body by URL-encoding each key and value with the system
            // charset and joining the pairs with '&', e.g. username=a%20b&password=xyz.
            for (Map.Entry<String, Object> param : params.entrySet()) {
                if (postData.length() != 0) postData.append('&');
                postData.append(URLEncoder.encode(param.getKey(), ActorSystemConstants.charset.name()));
                postData.append('=');
                postData.append(URLEncoder.encode(String.valueOf(param.getValue()), ActorSystemConstants.charset.name()));
            }
            byte[] postDataBytes = postData.toString().getBytes(ActorSystemConstants.charset);

            HttpsURLConnection conn = (HttpsURLConnection) UrlObj.openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setRequestProperty("Content-Length", String.valueOf(postDataBytes.length));
            conn.setDoOutput(true);
            conn.getOutputStream().write(postDataBytes);

            conn.getOutputStream().close();
            
            int code=conn.getResponseCode();
            
            // Only 201 Created counts as success. The first response line is parsed as a JSON
            // object and its "token" field is returned.
            if(code==HttpsURLConnection.HTTP_CREATED){
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(conn.getInputStream()));

                String inputLine = in.readLine();
                in.close();
            	JSONObject obj=new JSONObject(inputLine);
            	String token=obj.getString("token");
                conn.getInputStream().close();
    			return token;
            }
            logger.error("Token got return code "+String.valueOf(code));
	    	// Any other status reports the server as disconnected with reason "Bad Token" and
	    	// falls through to return null.
	    	driver.send(new ConnectionStateMessage("TACCS "+baseURL,false,"Bad Token"));
        } 

        catch (IOException | JSONException e) {

        	// Network failures and unparseable replies report "No Token" and return null; the
        	// exception itself is not logged.
        	driver.send(new ConnectionStateMessage("TACCS "+baseURL,false,"No Token"));
        }
        
    	return null;
	}

    /**
     * convert the scope to a CAP scope
     * @param scope input scope
     * @return CAP scope
     */
    private com.google.publicalerts.cap.Alert.Scope getScope(TacticalMessageSettings.Scope scope){
    	switch(scope){
    	case PRIVATE:return com.google.publicalerts.cap.Alert.Scope.PRIVATE;
    	case PUBLIC:return com.google.publicalerts.cap.Alert.Scope.PUBLIC;
    	case RESTRICTED:return com.google.publicalerts.cap.Alert.Scope.RESTRICTED;
    	}
    	return null;
    }

    /**
     * converts severity to a CAP severity
     * @param severity input severity
     * @return cap severity
     */
    private com.google.publicalerts.cap.Info.Severity getSeverity(TacticalMessageSettings.Severity severity){
    	// Maps each settings severity onto the CAP severity of the same name. A null severity
    	// makes the switch throw NullPointerException, which pushAlarm does not catch and so
    	// passes to its caller.
    	switch(severity){
    	case EXTREME: return com.google.publicalerts.cap.Info.Severity.EXTREME;
    	case MINOR: return com.google.publicalerts.cap.Info.Severity.MINOR;
    	case MODERATE: return com.google.publicalerts.cap.Info.Severity.MODERATE;
    	case SEVERE: return com.google.publicalerts.cap.Info.Severity.SEVERE;
    	case UNKNOWN_SEVERITY: return com.google.publicalerts.cap.Info.Severity.UNKNOWN_SEVERITY;
    	}
    	return null;
    }
    
    /**
     * pushes the alarm information to the server
     * @param message the alarm to send
     */
	public void pushAlarm(PushOutAlarmMessage message) {

		// Retries the login once per push when no token is held. If that still fails, the push is
		// abandoned with a "No Token" state message, and no result message is sent for it.
		if(loginToken==null){
			loginToken=getLoginToken();
		}
		if(loginToken==null){
	    	driver.send(new ConnectionStateMessage("TACCS "+baseURL,false,"No Token"));
			return;
		}
		
		
		// Built from the source device and the current millisecond, e.g. source cam1 gives
		// "cam1-123456". It becomes the CAP identifier and is echoed in every result message
		// below.
		String messageID=message.getSourceDevice()+"-"+System.currentTimeMillis();

		
		//format the message for the tactical service
        try {
            com.google.publicalerts.cap.Alert.Builder alert = com.google.publicalerts.cap.Alert.newBuilder();
            alert.setXmlns("urn:oasis:names:tc:emergency:cap:1.2");
            alert.setIdentifier(messageID);
            alert.setSender(message.getContact());
            // A UTC date formats as ...T10:15:30Z and becomes ...T10:15:30-00:00; other offsets
            // such as +02:00 pass through unchanged.
            alert.setSent(sdf.format(message.getDate()).replaceFirst("Z$", "-00:00"));
            alert.setStatus(com.google.publicalerts.cap.Alert.Status.ACTUAL);
            // No references means a new ALERT, while any reference makes it an UPDATE, and the
            // same references are copied into the alert below.
            alert.setMsgType((message.getReferences()==null || message.getReferences().isEmpty()?
            		com.google.publicalerts.cap.Alert.MsgType.ALERT:com.google.publicalerts.cap.Alert.MsgType.UPDATE));
            alert.setScope(com.google.publicalerts.cap.Alert.Scope.PUBLIC);
            alert.setSource(message.getSourceDevice());
            
            if(message.getReferences()!=null && !message.getReferences().isEmpty()){
            	com.google.publicalerts.cap.Group.Builder refs=com.google.publicalerts.cap.Group.newBuilder();
            	for(String s:message.getReferences()){
            		refs.addValue(s);
            	}
            	alert.setReferences(refs);
            }
            
            com.google.publicalerts.cap.Info.Builder info=com.google.publicalerts.cap.Info.newBuilder();
            
            info.addCategory(com.google.publicalerts.cap.Info.Category.SECURITY);
            
            info.setEvent(message.getEventSubject());
            // Dismissing an alarm marks it ALL_CLEAR with PAST urgency; otherwise it gets ASSESS
            // with IMMEDIATE urgency.
            info.addResponseType((message.isDismiss()?
            		com.google.publicalerts.cap.Info.ResponseType.ALL_CLEAR:
            			com.google.publicalerts.cap.Info.ResponseType.ASSESS));
            info.setUrgency((message.isDismiss()?
            		com.google.publicalerts.cap.Info.Urgency.PAST:
            			com.google.publicalerts.cap.Info.Urgency.IMMEDIATE));
            info.setSeverity(getSeverity(message.getSeverity()));
            info.setCertainty(com.google.publicalerts.cap.Info.Certainty.OBSERVED);
            info.setEffective(sdf.format(message.getDate()).replaceFirst("Z$", "-00:00"));

            info.setSenderName(message.getSourceDescription());
            info.setHeadline(message.getHeadline());
            info.setDescription(message.getDescription());
            
            // The area is a single circle of radius 0 centred on the message location, so it
            // describes a point.
            com.google.publicalerts.cap.Area.Builder area=com.google.publicalerts.cap.Area.newBuilder();
            area.setAreaDesc(message.getLocationDescription());
            com.google.publicalerts.cap.Circle.Builder circle=com.google.publicalerts.cap.Circle.newBuilder();
            com.google.publicalerts.cap.Point.Builder point=com.google.publicalerts.cap.Point.newBuilder();

            point.setLatitude(message.getLocation().getLat());
            point.setLongitude(message.getLocation().getLon());
            circle.setPoint(point);
            circle.setRadius(0);
            area.addCircle(circle);
            info.addArea(area);

            // The picture is embedded as base64 in derefUri, with the file name as its uri.
            // Without picture data, no resource is added.
            if(message.getPictureData()!=null){
	            com.google.publicalerts.cap.Resource.Builder resource=com.google.publicalerts.cap.Resource.newBuilder();
	            resource.setResourceDesc("Alarm Frame");
	            resource.setMimeType("image/jpeg");
	            resource.setUri(message.getPictureFileName());
	            resource.setDerefUri(BaseEncoding.base64().encode(message.getPictureData()));
	            info.addResource(resource);
            }
            alert.addInfo(info);
            
            CapXmlBuilder xml=new CapXmlBuilder();
                        
            String alertText=xml.toXml(alert);

            // The token travels URL-encoded in the query string, not in a header.
            URL UrlObj = new URL(baseURL+"/cap?token="+URLEncoder.encode(loginToken, ActorSystemConstants.charset.name()));
            
            byte[] bodyDataBytes = alertText.getBytes(ActorSystemConstants.charset);

            HttpsURLConnection conn = (HttpsURLConnection) UrlObj.openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "text/xml");
            conn.setRequestProperty("Content-Length", String.valueOf(bodyDataBytes.length));
            conn.setDoOutput(true);
            conn.getOutputStream().write(bodyDataBytes);

            conn.getOutputStream().close();
            
            int code=conn.getResponseCode();
            BufferedReader in = null;
            StringBuilder response = new StringBuilder();
            // For status 400 or more, the body is read from the error stream, because
            // getInputStream throws for these codes.
            if(code>=400){
            	in = new BufferedReader(
                        new InputStreamReader(conn.getErrorStream()));

                String inputLine;
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
        		logger.error("Message upload got return code "+String.valueOf(code));
            	// A 4xx reply drops the token so that the next push logs in again; a 5xx reply
            	// keeps it.
            	if(code<500){
            		loginToken=null;
            	}
            	// The result text is the status code followed by the body, e.g. "403 <body>". It
            	// does not start with "Uploaded", so the result handler sends no reference.
            	driver.send(new TacticalResultMessage(message.getServer(),message.getKey(),messageID,code+" "+response.toString()));
            	return;
            }
            logger.debug("TACCS return code "+String.valueOf(code));

            in = new BufferedReader(
                    new InputStreamReader(conn.getInputStream()));

            String inputLine;
            while ((inputLine = in.readLine()) != null) {
                response.append(inputLine);
            }
            in.close();
            
            conn.getInputStream().close();
            // TacticalResultMessageRunnable checks for this "Uploaded " prefix before telling the
            // alarm server about the new message ID.
            driver.send(new TacticalResultMessage(message.getServer(),message.getKey(),messageID,"Uploaded "+response.toString()));
            
        } catch (IOException e) {
        	logger.error("Message upload got exception "+e.getMessage());
        	// The exception message alone becomes the result, so it too is treated as a failed
        	// upload.
        	driver.send(new TacticalResultMessage(message.getServer(),message.getKey(),messageID,e.getMessage()));
        }
		
	}
}
