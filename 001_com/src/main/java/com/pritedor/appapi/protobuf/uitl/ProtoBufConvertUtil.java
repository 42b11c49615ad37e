/*
 * Turns a response's bytes into pretty-printed JSON. getResponse picks the target class,
 * getResultData drops the trailing flag byte (decoding the rest through ByteUtil when the flag is
 * 1), CustomProtobufDecoder builds the object and JsonUtil serializes it. A URL containing the
 * location-city path always decodes into GetLocationCityApiResult.
 */
package com.pritedor.appapi.protobuf.uitl;

import com.alibaba.fastjson.serializer.SerializerFeature;
import com.pelvevik.Common.ByteUtil;
import com.almenex.util.json.JsonUtil;
import com.almenex.util.Logger;
import com.pritedor.appapi.protobuf.base.CustomProtobufDecoder;
import com.pritedor.appapi.protobuf.bean.locationcity.GetLocationCityApiResult;

import java.io.IOException;
import java.util.Arrays;

/**
 * 反序列方法工具类
 */
public class ProtoBufConvertUtil {

    /**
     * 根据 [ data ] 中的数据生成对象, 并转化成相应的 [ json ]
     *
     * @param requestUrl 请求的网络地址
     * @param data       可以是返回的数据, 也可以是数据中的 [ data ] 字段数据
     * @param clazz      要转换成的对象
     */

    public static <T> String getResponse(String requestUrl, byte[] data, Class<T> clazz) {

        // Null data yields null; otherwise the result stays null if decoding throws IOException.
        if (data == null) return null;

        String resultStr = null;

        try {

            // The URL match wins, so clazz is ignored for this path even when non-null.
            if (requestUrl != null && requestUrl.contains("/client/city/getLocationCity/")) {

                GetLocationCityApiResult resultObject = new CustomProtobufDecoder().deserialize(getResultData(data),
                        GetLocationCityApiResult.class);
                resultStr = JsonUtil.toJsonString(resultObject,
                        SerializerFeature.PrettyFormat);
            } else if (clazz != null) {

                Logger.d(ProtoBufConvertUtil.class.getSimpleName(), "requestUrl=" +
                        requestUrl);

                // Debug dump of signed byte values, each followed by a space: {1, -2} logs "1 -2
                // ".
                StringBuilder dataString = new StringBuilder();
                for (int i = 0; i < data.length; i += 1) {
                    dataString.append(data[i]);
                    dataString.append(" ");
                }

                Logger.d(ProtoBufConvertUtil.class.getSimpleName(), "data=" + dataString
                        .toString());

                T t = new CustomProtobufDecoder().deserialize(getResultData(data), clazz);
                resultStr = JsonUtil.toJsonString(t,
                        SerializerFeature.PrettyFormat);
            } else {

                // With no class, the raw bytes, flag byte included, go straight to ByteUtil.
                resultStr = ByteUtil.bytesToString(data);
            }

        } catch (IOException e) {

            e.printStackTrace();
        }

        return resultStr;
    }


    /**
     * 去除最后一位标识位
     */
    private static byte[] getResultData(byte[] dataByte) {

        //容错处理
        byte[] returnByte = new byte[0];

        // The last byte is the flag: {5, 6, 0} gives {5, 6}; a flag of 1 decodes the leading bytes
        // instead, and any other flag, a decode failure or empty input leaves the empty array.
        if (dataByte == null || dataByte.length <= 0) return returnByte;

        //标识位为 1 时其余数据需先解码, 为 0 时直接截取
        if (dataByte[dataByte.length - 1] == 1) {

            try {

                returnByte = ByteUtil.decodeBytes(Arrays.copyOf(dataByte,
                        dataByte.length - 1));
            } catch (IOException e) {

                e.printStackTrace();
            }

        } else if (dataByte[dataByte.length - 1] == 0) {

            returnByte = Arrays.copyOf(dataByte,
                    dataByte.length - 1);
        }

        return returnByte;
    }
}
