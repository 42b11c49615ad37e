/*
 * Decodes protobuf wire-format bytes into a bean by reflection, mapping field numbers to the
 * bean's field order. deserialize resets the cursor (buf, pos, limit) and calls readMessage, which
 * loops over tags and hands each value to readValue or readScalar. Nested messages and packed
 * lists narrow limit to their own length and restore it afterwards, so one cursor serves every
 * depth. The instance keeps this cursor between calls, so one decoder must not be used by two
 * threads at once.
 */
package com.pritedor.appapi.protobuf.base;

import com.pritedor.appapi.protobuf.base.annotation.DecodeDefault;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * 反序列化: reads protobuf wire-format bytes into a bean. The n-th field of the bean (fields of
 * the superclass first, in declaration order, static and transient ones left out) has field
 * number n. int/long/boolean are varints, float is fixed32, double is fixed64, String is UTF-8,
 * a bean field is a nested message and a List is a repeated field. A String field that the data
 * leaves out gets the first value of its @DecodeDefault.
 */
public class CustomProtobufDecoder {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * buf is the whole input, pos the next byte to read and limit the end of the message now being
     * read, never past buf.length.
     */
    private byte[] buf;
    private int pos;
    private int limit;

    public <T> T deserialize(byte[] data, Class<T> clazz) throws IOException {
        // Null data decodes like empty data: a fresh bean with only its @DecodeDefault values set.
        buf = data == null ? new byte[0] : data;
        pos = 0;
        limit = buf.length;
        return readMessage(clazz);
    }

    private <T> T readMessage(Class<T> clazz) throws IOException {
        T bean;
        try {
            // The bean class needs a reachable no-argument constructor; otherwise the failure
            // becomes an IOException.
            bean = clazz.newInstance();
        } catch (Exception e) {
            throw new IOException("cannot create " + clazz.getName(), e);
        }
        List<Field> fields = fieldsOf(clazz);
        try {
            while (pos < limit) {
                long tag = readVarint();
                // A tag is the field number times 8 plus the wire type: tag 0x12 = 18 gives number
                // 2 and wire type 2, a length-delimited value for the second field.
                int number = (int) (tag >>> 3);
                int wireType = (int) (tag & 7);
                // Number 0 and numbers beyond the bean's fields are skipped, so data with more
                // fields than the bean still decodes.
                if (number < 1 || number > fields.size()) {
                    skip(wireType);
                    continue;
                }
                Field field = fields.get(number - 1);
                Class<?> type = field.getType();
                if (List.class.isAssignableFrom(type)) {
                    @SuppressWarnings("unchecked")
                    List<Object> list = (List<Object>) field.get(bean);
                    // A list the bean already holds is kept and added to, so repeated occurrences
                    // of the field accumulate.
                    if (list == null) {
                        list = new ArrayList<Object>();
                        field.set(bean, list);
                    }
                    Class<?> elementType = elementType(field);
                    // Numeric lists also accept the packed form, one length followed by untagged
                    // values: 0x0A 0x03 0x01 0x02 0x03 adds 1, 2 and 3 to field 1.
                    if (wireType == 2 && isScalar(elementType) && elementType != String.class) {
                        // packed repeated numbers
                        int length = readLength();
                        int end = pos + length;
                        int outer = limit;
                        // Narrowing limit makes every read fail instead of running past the packed
                        // block.
                        limit = end;
                        while (pos < end) {
                            list.add(readScalar(elementType, scalarWireType(elementType)));
                        }
                        limit = outer;
                    } else {
                        // An unpacked element: one value per tag.
                        list.add(readValue(elementType, wireType));
                    }
                } else {
                    // A field that appears twice keeps the last value; a nested message is
                    // replaced, not merged.
                    field.set(bean, readValue(type, wireType));
                }
            }
            // Defaults are applied only after the whole message is read, so a value anywhere in
            // the data wins, an empty string included.
            for (Field field : fields) {
                DecodeDefault decodeDefault = field.getAnnotation(DecodeDefault.class);
                if (field.getType() == String.class && decodeDefault != null
                        && decodeDefault.value().length > 0 && field.get(bean) == null) {
                    field.set(bean, decodeDefault.value()[0]);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IOException(e);
        }
        return bean;
    }

    private Object readValue(Class<?> type, int wireType) throws IOException {
        if (isScalar(type)) {
            return readScalar(type, wireType);
        }
        // Every non-scalar type, beans included, must arrive length-delimited.
        if (wireType != 2) {
            throw new IOException("message field of " + type.getName() + " has wire type " + wireType);
        }
        int length = readLength();
        int end = pos + length;
        int outer = limit;
        limit = end;
        Object value = readMessage(type);
        // Leaves the cursor just after the nested bytes before the outer limit comes back.
        pos = end;
        limit = outer;
        return value;
    }

    private Object readScalar(Class<?> type, int wireType) throws IOException {
        if (type == String.class) {
            if (wireType != 2) {
                throw new IOException("string field has wire type " + wireType);
            }
            int length = readLength();
            // readLength has already checked that pos + length fits the current limit.
            String value = new String(buf, pos, length, UTF8);
            pos += length;
            return value;
        }
        if (type == float.class || type == Float.class) {
            // Fixed values are little-endian; the int cast of a 4-byte read keeps the low 32 bits
            // as the float's bit pattern.
            return Float.intBitsToFloat((int) readFixed(4));
        }
        if (type == double.class || type == Double.class) {
            return Double.longBitsToDouble(readFixed(8));
        }
        // All remaining scalars are read as varints, and the wire type passed in is not checked
        // here.
        long value = readVarint();
        if (type == boolean.class || type == Boolean.class) {
            return value != 0;
        }
        if (type == long.class || type == Long.class) {
            return value;
        }
        // The cast keeps the low 32 bits, so a negative int sent as a ten-byte varint comes back
        // unchanged.
        return (int) value;
    }

    private static boolean isScalar(Class<?> type) {
        // Boxed numbers count as scalars through Number, so Integer and Long lists work like int
        // and long.
        return type.isPrimitive() || type == String.class || Number.class.isAssignableFrom(type)
                || type == Boolean.class;
    }

    /**
     * Wire types: 0 is varint, 1 is fixed64 and 5 is fixed32; this is used inside packed blocks,
     * where elements carry no tag.
     */
    private static int scalarWireType(Class<?> type) {
        if (type == float.class || type == Float.class) return 5;
        if (type == double.class || type == Double.class) return 1;
        return 0;
    }

    private static Class<?> elementType(Field field) throws IOException {
        Type generic = field.getGenericType();
        if (generic instanceof ParameterizedType) {
            // Only a plain class argument works: List<Integer> gives Integer, while List<?> or a
            // raw List fails with an IOException.
            Type arg = ((ParameterizedType) generic).getActualTypeArguments()[0];
            if (arg instanceof Class) {
                return (Class<?>) arg;
            }
        }
        throw new IOException("list field " + field.getName() + " has no element class");
    }

    private static List<Field> fieldsOf(Class<?> clazz) {
        List<Class<?>> chain = new ArrayList<Class<?>>();
        // Superclasses go to the front, so a parent's fields get the lowest numbers: a parent with
        // a and b and a child with c give a=1, b=2, c=3.
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            chain.add(0, c);
        }
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c : chain) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Synthetic fields, such as an inner class's reference to its outer instance, are
                // left out so they take no number.
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                    continue;
                }
                // Lets private bean fields be read and set.
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private void skip(int wireType) throws IOException {
        switch (wireType) {
            case 0:
                readVarint();
                break;
            case 1:
                readFixed(8);
                break;
            case 2:
                // readLength checks the skipped length against limit before pos moves.
                pos += readLength();
                break;
            case 5:
                readFixed(4);
                break;
            default:
                // Wire types 3 and 4 (groups) and any value above 5 end decoding with an error.
                throw new IOException("unknown wire type " + wireType);
        }
    }

    private int readLength() throws IOException {
        long length = readVarint();
        // A negative length comes from a varint with its top bit set; this check keeps every later
        // read of length bytes inside the current message.
        if (length < 0 || pos + length > limit) {
            throw new IOException("length " + length + " past the end of the data");
        }
        return (int) length;
    }

    private long readVarint() throws IOException {
        long result = 0;
        // Seven bits per byte, low group first: 0xAC 0x02 gives 0x2C + (2 << 7) = 300. At most ten
        // bytes are read, and a tenth byte that still has its continuation bit is malformed.
        for (int shift = 0; shift < 64; shift += 7) {
            if (pos >= limit) {
                throw new IOException("truncated varint");
            }
            byte b = buf[pos++];
            result |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return result;
            }
        }
        throw new IOException("malformed varint");
    }

    private long readFixed(int size) throws IOException {
        if (pos + size > limit) {
            throw new IOException("truncated fixed" + (size * 8));
        }
        long result = 0;
        // Byte i fills bits 8i to 8i+7, so the value is little-endian: 01 00 00 00 reads as 1.
        for (int i = 0; i < size; i++) {
            result |= (long) (buf[pos++] & 0xFF) << (8 * i);
        }
        return result;
    }
}
