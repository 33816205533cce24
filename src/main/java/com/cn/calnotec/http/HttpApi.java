/*
 * Performs blocking HTTP GET requests with a new Apache HttpClient for each call and returns the
 * response body as a string. Both overloads follow one flow: log the URL, execute the request,
 * accept only status 200, read the body through CALNOTECUtils.readString, and turn exceptions
 * during the request into a null result.
 */
package com.cn.calnotec.http;

import com.cn.calnotec.util.CALNOTECUtils;

import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class HttpApi {

	
	// 	HttpClient发送网络数据Get方法
    public static String sendDataByHttpClientGet(String path) {
        String result = null;
        try {
            HttpClient client = new DefaultHttpClient();
            HttpGet hppt_get = new HttpGet(path);
            CALNOTECUtils.printLogE("http", path);
            HttpResponse ressponse = client.execute(hppt_get);
            // Only 200 counts as success. Any other code, including other 2xx codes, throws here
            // and is caught below, so the caller gets null.
            if (ressponse.getStatusLine().getStatusCode() == 200) {
                InputStream is = ressponse.getEntity().getContent();
                result = CALNOTECUtils.readString(is);
                CALNOTECUtils.printLogD("http", result);
            } else {
                throw new IllegalStateException("服务器状态异常");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Callers must treat null as failure, because a network error and a bad status give
            // the same null.
            result = null;
        }
        return result;
    }
    
    
	// 	HttpClient发送网络数据Get方法
    public static String sendDataByHttpClientGet(String path,List<BasicNameValuePair> params) {
        // The params become a form-encoded UTF-8 query, so controller=article and id=42 give
        // controller=article&id=42. The '?' is appended every time, so an empty list yields a URL
        // ending in '?'.
        String str = URLEncodedUtils.format(params, "UTF-8");
        String result = null;
        try {
            HttpClient client = new DefaultHttpClient();
            HttpGet hppt_get = new HttpGet(path+"?"+str);
            CALNOTECUtils.printLogE("http", path+"?"+str);
            HttpResponse ressponse = client.execute(hppt_get);
            if (ressponse.getStatusLine().getStatusCode() == 200) {
                InputStream is = ressponse.getEntity().getContent();
                result = CALNOTECUtils.readString(is);
                CALNOTECUtils.printLogD("http", result);
            } else {
                throw new IllegalStateException("服务器状态异常");
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }
    	
}
