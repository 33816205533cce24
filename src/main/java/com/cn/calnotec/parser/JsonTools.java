/*
 * Maps JSON text onto domain beans with Jackson, and some helpers first fetch that text through
 * HttpApi. The fetch-and-parse helpers all go through toObject and return null on any exception,
 * whether the request failed or the text did not match the bean.
 */
package com.cn.calnotec.parser;

import android.util.Log;

import com.cn.calnotec.domain.ChannelResultBean;
import com.cn.calnotec.domain.ResultSearchBean;
import com.cn.calnotec.http.HttpApi;

import java.io.IOException;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

public class JsonTools {

	 /**
     * 字符串转对象
     */
    public static <T> T toObject(String text,TypeReference<?> typeReference)
            throws JsonParseException, JsonMappingException,
            IOException {
        // Field visibility ANY lets Jackson bind fields directly, including private ones, instead
        // of depending on getters and setters.
        ObjectMapper mapper = new ObjectMapper()
                .setVisibility(JsonMethod.FIELD,
                        JsonAutoDetect.Visibility.ANY);
        return mapper.readValue(text, typeReference);
    }
    

    /**
     * 字符串转对象
     */
    public static <T> T toObjectList(String text,TypeReference<?> typeReference)
            throws JsonParseException, JsonMappingException,
            IOException {
        // Unlike toObject, this mapper keeps Jackson's default visibility, so only public fields
        // and accessor methods are mapped.
        ObjectMapper mapper = new ObjectMapper();
        return mapper.readValue(text, typeReference);
    }

	
    public static ResultSearchBean searchResult(String url,List<BasicNameValuePair> params){
    	
    	ResultSearchBean bean = null;
    	
    	try {
    		
    		String text = HttpApi.sendDataByHttpClientGet(url, params);
			// The anonymous subclass captures the full generic type at runtime, which a plain
			// Class argument could not carry.
			TypeReference<ResultSearchBean> typeReference = 
					new TypeReference<ResultSearchBean>() {};
			// When HttpApi returns null, this parse throws, and the catch leaves bean as null.
			bean = toObject(text, typeReference);
			
			
		} catch (Exception e) {
			
			e.printStackTrace();
		}
    	
    	return bean;
    	
    }
    
	public static ChannelResultBean channelResult(String url){

		ChannelResultBean bean = null;

		try {
			String text = HttpApi.sendDataByHttpClientGet(url);
			Log.e("main", "channel"+text);
			TypeReference<ChannelResultBean> typeReference = 
					new TypeReference<ChannelResultBean>() {};
					bean = toObject(text, typeReference);


		} catch (Exception e) {

			e.printStackTrace();
		}

		return bean;
	}
	
	/**
	 * Same mapping as channelResult, but for text the caller already holds, with no network call
	 * and no logging.
	 */
	public static ChannelResultBean channelResult1(String text){

		ChannelResultBean bean = null;

		try {
			TypeReference<ChannelResultBean> typeReference = 
					new TypeReference<ChannelResultBean>() {};
					bean = toObject(text, typeReference);
		} catch (Exception e) {

			e.printStackTrace();
		}

		return bean;
	}
	
	
	
	
   
}
