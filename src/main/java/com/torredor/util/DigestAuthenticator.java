/*
 * Sends GET and POST requests to one host through an Apache HttpClient and answers HTTP digest
 * authentication. createClient builds the client with the username and the result of
 * XMLTools.getDecryptedString on the password bytes. connect sends a test GET, reads realm, nonce,
 * algorithm and qop from the WWW-Authenticate header, and caches a DigestScheme primed with realm
 * and nonce in localContext. get and post call connect while not connected, and an IOException in
 * either clears connected so the next call repeats this. The current request and response live in
 * shared fields that close() releases.
 */
package com.torredor.util;

import com.torredor.config.ProtocolType;
import com.torredor.util.XML.XMLTools;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.AuthCache;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.auth.DigestScheme;
import org.apache.http.impl.client.BasicAuthCache;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides an easy to use interface for websites which rely on Digest Authentication for authentication
 *
 */
public class DigestAuthenticator
{

    public static final Logger logger = LoggerFactory.getLogger( DigestAuthenticator.class );

    //established values:
    private boolean connected = false;
    /**
     * Set by connect from the last challenge. Each keeps its earlier value, empty at first, when
     * the header lacks that parameter.
     */
    private String realm = "";
    private String nonce = "";
    private String algorithm = "";
    private String qop = "";

    private final ProtocolType protocol;
    private final String hostName;
    private final int port;
    private String username;
    private byte[] password;

    //apache classes:
    private int feedTimeout = 3000;
    /**
     * Values are in milliseconds. feedTimeout becomes the socket read timeout, and connectTimeout
     * covers both connecting and leasing a pooled connection.
     */
    private int connectTimeout = 5000;
    private HttpHost target = null;
    private HttpClientContext localContext = null;
    private CloseableHttpClient httpclient = null;
    /**
     * Shared by connect, get, post and close. Each request overwrites these fields, so a response
     * not yet closed can no longer be released through close().
     */
    private CloseableHttpResponse response = null;
    private HttpGet get = null;
    private HttpPost post = null;

    //extra properties
    private final HashMap<String, String> requestProperties = new HashMap<>();

    public void setCredentials( String username, byte[] encryptedPassword )
    {
        this.username = username;
        this.password = encryptedPassword;
        // The client is rebuilt because the credentials provider is fixed when the client is
        // built.
        createClient();
    }

    public void setTimeouts( int feedTimeout, int connectTimeout )
    {
        this.feedTimeout = feedTimeout;
        this.connectTimeout = connectTimeout;
    }

    /**
     * Stored by name, so setting a name again replaces its value; every entry is set as a header
     * on each later get and post.
     */
    public void setRequestProperty( String propertyName, String property )
    {
        requestProperties.put( propertyName, property );
    }

    public DigestAuthenticator( ProtocolType protocol, String hostName, int port )
    {
        this.protocol = protocol;
        this.hostName = hostName;
        this.port = port;
        // Built here with no username, so requests carry no credentials until setCredentials
        // rebuilds the client.
        createClient();
    }

    private void createClient()
    {
        target = new HttpHost( hostName, port, protocol.toString() );
        CredentialsProvider credsProvider = new BasicCredentialsProvider();
        // A blank username, or a GeneralSecurityException during decryption, leaves the provider
        // without credentials.
        if( StringUtils.isNotBlank( username ) )
        {
            try
            {
                credsProvider.setCredentials( new AuthScope( target.getHostName(), target.getPort(), AuthScope.ANY_REALM, AuthScope.ANY_SCHEME ),
                        new UsernamePasswordCredentials( username, XMLTools.getDecryptedString( password ) ) );
            } catch( GeneralSecurityException e )
            {
                logger.error( "Unable to send password to " + hostName );
            }
        }

        try
        {
            if( httpclient != null )
            {
                httpclient.close();
            }
        } catch( IOException e )
        {
            //done purposefully left blank
        }

        // setConnectionManagerShared(true) means closing this client leaves its connection manager
        // running.
        httpclient = HttpClients.custom().setConnectionManagerShared( true ).setDefaultCredentialsProvider( credsProvider ).build();
    }

    public String getMainString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append( protocol.toString() ).append( "://" ).append( hostName ).append( ":" ).append( port );
        return sb.toString();
    }

    public void connect( String testURL )
    {
        try
        {

            //send a test to establish our digest credentials
            get = new HttpGet( testURL );
            // Authentication is off so that the client does not answer the 401 itself, which
            // leaves the challenge header readable here.
            get.setConfig( RequestConfig.custom().setAuthenticationEnabled( false ).build() );
            response = httpclient.execute( target, get );

            Header[] headers = response.getAllHeaders();

            for( Header h : headers )
            {
                if( h.getName().equalsIgnoreCase( "WWW-Authenticate" ) )
                {
                    String value = h.getValue();
                    logger.info( "target=" + testURL + ",headerValue=" + value );
                    // Example: Digest realm="cam", nonce="ab==", qop="auth,auth-int" splits into
                    // three parts. The first part starts with Digest, which is why keys are
                    // matched with contains. qop stays auth,auth-int because its comma has no
                    // space after it.
                    String[] values = value.split( ", " );
                    for( String v : values )
                    {
                        // Quotes are stripped and only the first = splits, so a nonce ending in ==
                        // keeps its padding.
                        String[] parts = v.replace( "\"", "" ).split( "=", 2 );
                        if( parts.length >= 2 )
                        {
                            if( parts[0].contains( "realm" ) )
                            {
                                realm = parts[1];
                            }

                            if( parts[0].contains( "nonce" ) )
                            {
                                nonce = parts[1];
                            }

                            if( parts[0].contains( "algorithm" ) )
                            {
                                algorithm = parts[1];
                            }

                            if( parts[0].contains( "qop" ) )
                            {
                                qop = parts[1];
                            }
                        }
                    }
                }
            }

            // Set whenever the test request returns, even if no WWW-Authenticate header was found.
            connected = true;

            // The primed cache lets the first request carry a digest Authorization header without
            // waiting for a challenge. Algorithm and qop are recorded but not passed to the
            // scheme.
            AuthCache authCache = new BasicAuthCache();
            DigestScheme digestAuth = new DigestScheme();

            //put the realm into the DigestScheme
            digestAuth.overrideParamter( "realm", realm );
            digestAuth.overrideParamter( "nonce", nonce );
            authCache.put( target, digestAuth );

            // Add AuthCache to the execution context
            localContext = HttpClientContext.create();
            localContext.setAuthCache( authCache );

        } catch( IOException e )
        {
            logger.info( "Unable to get realm information for " + hostName );
            connected = false;
        } finally
        {
            try
            {
                // Releases the test request and response, which also clears get, post and response
                // before the caller builds its own request.
                close();
            } catch( IOException e )
            {
                logger.error( "Unable to disconnect when verifying connection", e );
            }
        }
    }

    public synchronized InputStream get( String url ) throws IOException
    {
        try
        {
            // A first call, or a call after an IOException, runs the handshake against this same
            // url.
            if( !connected ) connect( url );
            //NOTES: this is the post, digest auth, get flow that will establish our credetials for the DigestAuthenticator.
            get = new HttpGet( url );
            RequestConfig reqConfig = RequestConfig.custom().setSocketTimeout( feedTimeout ).setConnectTimeout( connectTimeout ).setConnectionRequestTimeout( connectTimeout ).build();
            get.setConfig( reqConfig );

            requestProperties.keySet().stream().forEach( ( name ) ->
            {
                get.setHeader( name, requestProperties.get( name ) );
            } );

            logger.debug( "\nSending 'GET' request to URL : " + url );

            response = httpclient.execute( target, get, localContext );

            if( response == null ) return null;

            int ResponseCode = response.getStatusLine().getStatusCode();
            logger.debug( "Response Code : " + ResponseCode );

            HttpEntity entity = response.getEntity();
            if( entity == null ) return null;

            // The stream belongs to the response field: read it, then call close() to consume the
            // rest and release the connection. The status code is only logged, so error bodies
            // come back the same way.
            return entity.getContent();
        } catch( IOException e )
        {
            // Clearing connected forces a new handshake on the next get or post; the exception
            // still reaches the caller.
            connected = false;
            throw e;
        }
    }

    public synchronized int post( String url, int timeoutMultiplier, InputStream data ) throws IOException
    {
        try
        {
            if( !connected ) connect( url );
            //NOTES: this is the post, digest auth, get flow that will establish our credetials for the DigestAuthenticator.
            post = new HttpPost( url );
            // Every timeout is scaled: feedTimeout 3000 with multiplier 4 gives a 12000 ms socket
            // timeout. A multiplier of 0 gives 0, which HttpClient treats as no timeout.
            RequestConfig reqConfig = RequestConfig.custom().setSocketTimeout( feedTimeout * timeoutMultiplier ).setConnectTimeout( connectTimeout * timeoutMultiplier ).setConnectionRequestTimeout( connectTimeout * timeoutMultiplier ).build();
            post.setConfig( reqConfig );

            requestProperties.keySet().stream().forEach( ( name ) ->
            {
                post.setHeader( name, requestProperties.get( name ) );
            } );

            // The stream is sent as the body with no known length. The response body is not read
            // here, so close() must follow.
            InputStreamEntity ise = new InputStreamEntity( data );
            post.setEntity( ise );

            logger.debug( "\nSending 'POST' request to URL : " + url );

            response = httpclient.execute( target, post, localContext );

            int ResponseCode = response.getStatusLine().getStatusCode();
            logger.debug( "Response Code : " + ResponseCode );

            return ResponseCode;
        } catch( IOException e )
        {
            connected = false;
            throw e;
        }
    }

    /**
     * Consumes any remaining body so the connection can return to the pool, then releases both
     * requests and clears all three fields. It does nothing when they are already null.
     */
    public void close() throws IOException
    {
        if( response != null )
        {
            EntityUtils.consumeQuietly( response.getEntity() );
            response.close();
        }
        if( get != null )
        {
            get.releaseConnection();
        }
        if( post != null )
        {
            post.releaseConnection();
        }
        get = null;
        post = null;
        response = null;
    }

    public void shutdown()
    {
        try
        {
            if( httpclient != null )
            {
                httpclient.close();
            }
        } catch( IOException e )
        {
            logger.error( "Unable to shutdown http client", e );
        }
    }

    public String getRealm()
    {
        return realm;
    }

    public String getNonce()
    {
        return nonce;
    }

    public String getAlgorithm()
    {
        return algorithm;
    }

    public String getQop()
    {
        return qop;
    }

    public boolean isConnected()
    {
        return connected;
    }

    public String getHostName()
    {
        return hostName;
    }

}
