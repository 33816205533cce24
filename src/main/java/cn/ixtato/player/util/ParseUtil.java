package cn.ixtato.player.util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Fills entities from JSON by field name: a JSON value goes into the entity's field of the same
 * name; String fields take the value's text, fields of other classes a nested object. Entities
 * need a no-arg constructor; unknown keys are ignored.
 */
public class ParseUtil {

	private ParseUtil() {
	}

	/** The entity built from json, or null when json is null or the entity cannot be built. */
	public static <T> T parseDataToEntity(JSONObject json, Class<T> clazz) {
		if (json == null) {
			return null;
		}
		try {
			// Needs an accessible no-arg constructor, so nested entity classes must be static.
			T entity = clazz.newInstance();
			for (Field field : clazz.getDeclaredFields()) {
				Object value = json.opt(field.getName());
				// Static fields such as serialVersionUID are never touched. A JSON null or a
				// missing key leaves the field's default.
				if (value == null || value == JSONObject.NULL || Modifier.isStatic(field.getModifiers())) {
					continue;
				}
				field.setAccessible(true);
				if (field.getType() == String.class) {
					// Numbers and booleans become their text, e.g. 1 becomes "1".
					field.set(entity, value.toString());
				} else if (value instanceof JSONObject) {
					// A nested object that cannot be built leaves this field null. The outer
					// entity is still returned.
					field.set(entity, parseDataToEntity((JSONObject) value, field.getType()));
				}
			}
			return entity;
		} catch (Exception e) {
			// Any reflection failure loses the whole entity as null.
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The objects of json's array arrayKey as entities, keyed by each object's keyField text; null
	 * when there is no such array.
	 */
	public static <T> Map<Object, T> parseDataToMap(JSONObject json, String arrayKey, String keyField, Class<T> clazz) {
		// json must not be null.
		JSONArray array = json.optJSONArray(arrayKey);
		if (array == null) {
			return null;
		}
		Map<Object, T> map = new HashMap<Object, T>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			if (item != null) {
				T entity = parseDataToEntity(item, clazz);
				if (entity != null) {
					// An item without keyField is keyed by "". When a key repeats, the later item
					// wins.
					map.put(item.optString(keyField), entity);
				}
			}
		}
		return map;
	}
}
