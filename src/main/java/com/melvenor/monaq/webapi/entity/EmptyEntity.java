/*
 * A Retrofit request body that always writes the JSON text "{}" with a UTF-8 JSON content type.
 * The single INSTANCE is shared by callers.
 */
package com.melvenor.monaq.webapi.entity;

import java.io.IOException;
import java.io.OutputStream;

import retrofit.mime.TypedOutput;

/**
 * 中身のないリクエストボディ、およびレスポンス
 */
public class EmptyEntity implements TypedOutput {

	public static final EmptyEntity INSTANCE = new EmptyEntity();

	private static final byte[] BODY = "{}".getBytes();

	@Override
	public String fileName() {
		return null;
	}

	@Override
	public String mimeType() {
		return "application/json; charset=UTF-8";
	}

	@Override
	public long length() {
		// BODY is 2 bytes, so the declared length matches exactly what writeTo sends.
		return BODY.length;
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		out.write(BODY);
	}
}
