package com.velvedex.ip.ismserver;

public interface ISMDefaultCommunicationConstants {
	// ISM Server default port 		   
	public static final int ISM_SERVER_PORT 		   	  	  = 9500;
	// Default port for ISM message distribution 
	public static final int ISM_DISTRIBUTION_PORT   	  	  = 9501;
	// default server backlog 
	public static final int SERVER_BACKLOG						  = 1000;
	// SSL server default connection timeout					  
	public static final int ISM_SSL_SERVER_MAX_SPAWN 	  = 1000 * 60 * 10;		//	10 mins
	public static final int ISM_SSL_CLIENT_CONNECT_TIMEOUT	= 1000 * 10;			//	10 seconds
	
	// ISM secure protocol
	public static final String ISM_SSL_SECURITY_PROTOCOL	  	  = "SSLv3";
}
