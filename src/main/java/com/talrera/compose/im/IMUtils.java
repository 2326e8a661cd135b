package com.talrera.compose.im;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.stream.Format;

import java.io.StringWriter;

/** The IM line's XML: beans bound with Simple XML to and from text; a bean is written on one line, as a frame ends at \n. */
public final class IMUtils {
    /** Reads and writes with the beans' annotations (@Convert too), without indent or line breaks. */
    public static final Serializer SERIALIZER_ANNOTATION_STRATEGY = new Persister(new AnnotationStrategy(), new Format(0));

    private IMUtils() {
    }

    public static String toXml(Object obj) {
        try {
            StringWriter out = new StringWriter();
            SERIALIZER_ANNOTATION_STRATEGY.write(obj, out);
            return out.toString();
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot write " + obj, e);
        }
    }

    /** The bean read from xml (unknown elements and attributes are skipped), or null when it cannot be read. */
    public static <T> T parseXml(String xml, Class<T> clazz) {
        try {
            return SERIALIZER_ANNOTATION_STRATEGY.read(clazz, xml, false);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
