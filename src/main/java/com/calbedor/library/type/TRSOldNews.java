package com.calbedor.library.type;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * A channel's list page as read by the offline download: its items and topics, at the top level or, as the
 * channel lists are served ({"response":{"datas":[…],"topic_datas":[…]}}), inside "response".
 */
@JsonAdapter(TRSOldNews.Reader.class)
public class TRSOldNews {
    public List<TRSNewsItem> datas;
    public List<TRSNewsItem> topic_datas;

    static class Reader implements JsonDeserializer<TRSOldNews> {
        private static final Type ITEMS = new TypeToken<List<TRSNewsItem>>() {}.getType();

        @Override
        public TRSOldNews deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
            JsonObject page = json.getAsJsonObject();
            if (page.has("response") && page.get("response").isJsonObject()) {
                page = page.getAsJsonObject("response");
            }
            TRSOldNews news = new TRSOldNews();
            news.datas = context.deserialize(page.get("datas"), ITEMS);
            news.topic_datas = context.deserialize(page.get("topic_datas"), ITEMS);
            return news;
        }
    }
}
