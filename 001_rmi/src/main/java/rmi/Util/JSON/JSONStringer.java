package rmi.Util.JSON;

import java.io.Serializable;
import java.io.StringWriter;

import org.json.JSONWriter;

/**
 * JSON 元件建構器。
 * JSONStringer turns a JSONObject or a JSONArray into a JSON text.
 * 使用 toString 方法得到成果。
 */
public class JSONStringer extends JSONWriter implements Serializable {

    /** 預設建構器 */
    public JSONStringer() {
        super(new StringWriter());
    }
    /**
     * 回傳字串格式的 JSON 文字。
     * @return The JSON text.
     */
    public String toString() {
        return this.mode == 'd' ? this.writer.toString() : null;
    }
}
