/*
 * Calls a SOAP web service method by name and returns its reply as a string. GetResouceByURL
 * builds the request body from parallel name and value arrays and adds an Authentication header
 * whose key is derived from the argument values and the current time. It sends the request through
 * a transport from getHttpTransportSE, and any failure yields null instead of an exception.
 */
package com.pelvevik.UI.Order;

import com.pelvevik.Common.Utils;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.Calendar;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;

public class IAppImpl implements IApp {
	
	private final String servicesNameSpace="http://tempuri.org/"; 
	/**
	 * The endpoint can be overridden with the app.service.url system property; otherwise the local
	 * default is used.
	 */
	private final String servicesURL=System.getProperty("app.service.url", "http://127.0.0.1:5556/AppService.asmx");
	/**
	 * strmd5 and timemd5 are rewritten on every call to GetResouceByURL, so one instance should
	 * not serve overlapping calls.
	 */
	String strmd5;
	String timemd5;	
	
	/**
	 * When a default proxy host is set, requests go through that HTTP proxy host and port;
	 * otherwise the URL is called directly.
	 */
	public static HttpTransportSE getHttpTransportSE(String servicesURL){
		HttpTransportSE ht = null;
		if(!isGprsNet())
			ht=new HttpTransportSE(new Proxy(Proxy.Type.HTTP,new InetSocketAddress(
					android.net.Proxy.getDefaultHost(), android.net.Proxy.getDefaultPort())), servicesURL);
		else
			ht=new HttpTransportSE(servicesURL);
		return ht;
	}	
	
	/**
	 * Returns true only when no default proxy host is configured.
	 */
	public static boolean isGprsNet() {
		String currentapn = android.net.Proxy.getDefaultHost();
		if(currentapn==null)
			return true;
		else
			return false;
	} 	
  
	
	public String GetResouceByURL(String methodName, Object[] header,
			Object... args){  
		strmd5 = "";
		try {
			String SOAP_ACTION = servicesNameSpace+methodName; 
			Calendar c = Calendar.getInstance();
			// Request time as year.month.day.hour.minute.second, unpadded and with the month made
			// 1-based; it is sent as RequestKey.
			timemd5 = c.get(Calendar.YEAR) +"."+ (c.get(Calendar.MONTH)+1)+ "."+
			c.get(Calendar.DAY_OF_MONTH) + "." +c.get(Calendar.HOUR_OF_DAY) + "."
			+ c.get(Calendar.MINUTE) + "."+ c.get(Calendar.SECOND)   ;
			
			SoapObject soapReq = new SoapObject(servicesNameSpace, methodName);
			// Names come from header and values from args by index; a null value is sent as an
			// empty string and left out of the key string, so only non-null values feed the
			// digest.
			if(header !=null)
			{
			  for(int i=0;i<args.length;i++)
			  { 
				  if(args[i]==null){
				    soapReq.addProperty(header[i].toString(), "");
				  }
				  else{
					soapReq.addProperty(header[i].toString(), args[i]);
					strmd5=strmd5+args[i]; 
				  }
			  }
			  
			}else
				{
				  // Without names, the key string is built from the request time instead.
				  strmd5=strmd5+c.get(Calendar.YEAR) +"."+ (c.get(Calendar.MONTH)+1)+ "."+
				  c.get(Calendar.DAY_OF_MONTH) + "." +c.get(Calendar.HOUR_OF_DAY) + "."
				  + c.get(Calendar.MINUTE) + "."+ c.get(Calendar.SECOND) ;
				}
			
			// The fixed suffix is appended in both cases before the digest is taken.
			strmd5 = strmd5 + "YOUR_REQUEST_SECRET_KEY";
			
			Element [] headerContainer=new Element[1];  
			Element tHead= new Element(); 
			headerContainer[0] = tHead.createElement(servicesNameSpace,"Authentication");
 
			tHead= new Element(); 
			Element result = tHead.createElement(servicesNameSpace,"UniqueKey");
			result.addChild(Element.TEXT,Utils.GetStringForMD5(strmd5));
			headerContainer[0].addChild(Element.ELEMENT, result);
 
			tHead= new Element(); 
			Element currentDate = tHead.createElement(servicesNameSpace,"RequestKey");
			currentDate.addChild(Element.TEXT, timemd5);
			headerContainer[0].addChild(Element.ELEMENT, currentDate);
			
			tHead= new Element(); 
			Element appSource = tHead.createElement(servicesNameSpace,"AppSource");
			appSource.addChild(Element.TEXT, "android");
			headerContainer[0].addChild(Element.ELEMENT, appSource);
			
			SoapSerializationEnvelope envelope=new SoapSerializationEnvelope(SoapEnvelope.VER11); 
			envelope.headerOut=headerContainer;//此处为输出设置header请求头 
			envelope.bodyOut=soapReq;
			// dotNet makes ksoap2 encode the body the way an ASMX service expects.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(soapReq);
			HttpTransportSE ht =getHttpTransportSE(servicesURL); 
			ht.call(SOAP_ACTION, envelope);
			String responseText="";

			// An empty complex reply maps to null; any other reply is read as a primitive, and one
			// that is not a primitive fails the cast and ends in the catch.
			if (envelope.getResponse() != null && envelope.getResponse().getClass()==SoapObject.class && ((SoapObject) envelope.getResponse()).getPropertyCount() == 0) {
				responseText=null;
			}else {
            
					SoapPrimitive   response = (SoapPrimitive) envelope.getResponse();  
					responseText = response.toString();
    	          
			  } 
			return responseText;
		} catch (Exception e) {
			// Every failure, including transport and parsing, returns null, so callers cannot tell
			// an error from an empty reply.
			try
			{
			e.printStackTrace();
			return null;
			}
			catch(Exception ex)
			{
				return null;
			}
		}
	}	
}
