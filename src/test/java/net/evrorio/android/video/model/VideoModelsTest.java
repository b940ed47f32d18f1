/*
 * Checks that VideoAdData keeps its fields through toJson and fromJson, and that VideoInfoModel
 * keeps its fields and nested data through serialize and deserialize.
 */
package net.evrorio.android.video.model;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.*;

import net.evrorio.android.cache.base.BaseAdData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoModelsTest {
	@Test
	public void adDataAndInfoModelKeepTheirFieldsThroughJson() throws Exception {
		VideoAdData a = new VideoAdData();
		a.fromJson(new JSONObject().put("id", 5).put("dvt", 2).put("io", 1));
		List<Field> fields = new ArrayList<>(Arrays.asList(VideoAdData.class.getDeclaredFields()));
		fields.addAll(Arrays.asList(BaseAdData.class.getDeclaredFields()));
		fields.removeIf(f -> f.getName().equals("fileName"));
		for (Field f : fields) {
			// Each String field gets its own name plus "!", so a field written under the wrong key
			// shows up, while other fields keep the values from fromJson.
			if (f.getType() == String.class) {
				f.set(a, f.getName() + "!");
			}
		}
		VideoAdData b = new VideoAdData();
		// The JSON is turned into text and parsed again, so the round trip goes through real JSON
		// text.
		b.fromJson(new JSONObject(a.toJson().toString()));
		for (Field f : fields) {
			assertEquals(f.getName(), f.get(a), f.get(b));
		}
		assertEquals(5, b.id);

		VideoInfoModel m = new VideoInfoModel();
		m.id = "5";
		m.name = "n";
		m.adText = "t";
		m.icon = "/i.png";
		m.image = "/b.png";
		m.spath = "/s.apk";
		m.data = a;
		VideoInfoModel r = new VideoInfoModel();
		assertTrue(r.deserialize(m.serialize()));
		// url is never set on m, so the expected "url!" must come from the nested data.
		assertEquals(Arrays.asList("5", "n", "t", "/i.png", "/b.png", "/s.apk", "url!"),
				Arrays.asList(r.id, r.name, r.adText, r.icon, r.image, r.spath, r.url));
		assertEquals(a.toJson().toString(), r.data.toJson().toString());
	}
}
