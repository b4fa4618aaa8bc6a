// Stands in for the back-end's product centre and poster share endpoints.
package apiserver;

import apiserver.ApiServer.Req;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import static apiserver.Store.text;

/**
 * /productCenter/*: the product list, filtered by sort (the productSort dictionary value) and
 * name, in pages; /poster/*: share records. The products' pictures are served as plain PNGs.
 */
class ProductApi {
	static void register(ApiServer server) {
		server.store.seed("product.json");
		for (JsonObject product : server.store.table("products")) {
			server.store.files.put("/" + text(product, "imgUrl"), png(Color.getHSBColor(Integer.parseInt(text(product, "id")) / 8f, 0.5f, 0.9f)));
		}
		server.on("/productCenter/queryProductListForApp", false, ProductApi::productList);
		server.on("/poster/shareRecord", false, ProductApi::shareRecord);
	}

	/**
	 * {name, sort, sign, pageIndex, pageSize} → {total, params, pageSize, pageNum, rows}; pageIndex 0
	 * is served as page 1, and the page served comes back as pageNum.
	 */
	static Object productList(Req req) {
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject product : req.store.query("products", "sort", req.param("sort"), "sign", req.param("sign"))) {
			if (text(product, "name").contains(req.param("name")) || text(product, "abbr").contains(req.param("name"))) {
				found.add(product);
			}
		}
		int size = req.param("pageSize").isEmpty() ? 20 : Integer.parseInt(req.param("pageSize"));
		int page = Math.max(req.param("pageIndex").isEmpty() ? 1 : Integer.parseInt(req.param("pageIndex")), 1);
		JsonArray rows = new JsonArray();
		for (int i = (page - 1) * size; i < Math.min(page * size, found.size()); i++) {
			rows.add(found.get(i));
		}
		JsonObject value = new JsonObject();
		value.addProperty("total", found.size());
		value.addProperty("params", req.param("name"));
		value.addProperty("pageSize", size);
		value.addProperty("pageNum", page);
		value.add("rows", rows);
		return value;
	}

	/** {staffNo, type, subType, adId} → true; the record is kept in posterShares. */
	static Object shareRecord(Req req) {
		JsonObject record = new JsonObject();
		for (String field : new String[]{"staffNo", "type", "subType", "adId"}) {
			record.addProperty(field, req.param(field));
		}
		record.addProperty("time", System.currentTimeMillis());
		req.store.save("posterShares", record);
		return true;
	}

	/** A small picture of one colour. */
	static byte[] png(Color color) {
		BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = image.createGraphics();
		graphics.setColor(color);
		graphics.fillRect(0, 0, 160, 120);
		graphics.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}
}
