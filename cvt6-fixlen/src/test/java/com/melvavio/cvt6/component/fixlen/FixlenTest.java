/*
 * Tests fixed-length conversion: definitions loaded from CSV or JSON files on the classpath, or
 * built in code, parse byte messages into public-field objects and generate the same bytes back.
 * It also covers message classes with boxed or self-typed fields and a folder name containing a
 * plus sign. The source helpers are checked to count UTF-8 bytes, and the exceptions must name the
 * unknown message or the bad definition line.
 */
package com.melvavio.cvt6.component.fixlen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melvavio.cvt6.ComponentHelper;
import com.melvavio.cvt6.Configure;
import com.melvavio.cvt6.Convert;
import com.melvavio.cvt6.CvtException;
import com.melvavio.cvt6.CvtKey;
import com.melvavio.cvt6.LoadLineException;
import com.melvavio.cvt6.ObjectHelper;
import com.melvavio.cvt6.scan.CsvScan;
import com.melvavio.cvt6.scan.JsonScan;
import com.melvavio.cvt6.source.StringSourceHelper;
import com.melvavio.cvt6.source.StringSourceIn;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;

class FixlenTest {
    public static class Pay {
        public String name;
        public String amount;
        public String memo;
    }

    public static class Order {
        public String id;
        public String item;
    }

    @Test
    void csvDefinitionParsesAndGeneratesFixedLengthFields() {
        Convert convert = new Convert();
        convert.addConfigure(new CsvScan().load("classpath*:fixlen"));

        // The expected values show name padded with spaces to eight bytes and amount zero-filled
        // to six: Alice plus three spaces, then 000120 read as 120, then memo; gen restores the
        // same padding.
        Pay pay = convert.parse(Pay.class, "Alice   000120memo".getBytes());
        assertEquals("Alice", pay.name);
        assertEquals("120", pay.amount);
        assertEquals("memo", pay.memo);
        assertEquals("Alice   000120memo", new String(convert.gen(pay)));

        // a message shorter than its definition leaves the fields it lacks empty
        Pay shortMessage = convert.parse(Pay.class, "Bob     000007".getBytes());
        assertEquals("7", shortMessage.amount);
        assertNull(shortMessage.memo);
    }

    @Test
    void jsonDefinitionParsesAndGenerates() {
        Convert convert = new Convert();
        convert.addConfigure(new JsonScan().load("classpath*:json"));
        // Eleven bytes: id 00042 in five digits, read as 42, then item pen padded with spaces to
        // six bytes.
        Order order = convert.parse(Order.class, "00042pen   ".getBytes());
        assertEquals("42", order.id);
        assertEquals("pen", order.item);
        assertEquals("00042pen   ", new String(convert.gen(order)));
    }

    /**
     * One field definition: its key, its component class and a len attribute, which sets the width
     * in bytes as the examples below show.
     */
    static Configure field(String key, Class<?> type, int len) {
        Configure configure = new Configure();
        configure.put(CvtKey.KEY, key);
        configure.put(CvtKey.CLASS, type.getName());
        configure.put("len", String.valueOf(len));
        return configure;
    }

    @Test
    void definitionsBuiltInCode() throws Exception {
        Configure message = new Configure();
        message.put(CvtKey.MESSAGE, "Coded");
        message.childAppend(field("id", FixlenNumber.class, 3));
        message.childAppend(field("item", FixlenAlpha.class, 4));

        Convert convert = new Convert();
        convert.addConfigure(message);
        // With id three bytes wide and item four, 007ink plus a space splits into 007, read as 7,
        // and ink with one trailing space.
        Order order = convert.parse(Order.class, "Coded", "007ink ".getBytes());
        assertEquals("7", order.id);
        assertEquals("ink", order.item);
        assertEquals("007ink ", new String(convert.gen(order, "Coded")));

        // Runs the same definition one level lower: the helper parses from a source that carries
        // the object helper, and the built Order is then popped from that object helper.
        ComponentHelper helper = convert.loadConfigure(message);
        ObjectHelper objectHelper = new ObjectHelper(Order.class);
        StringSourceIn in = new StringSourceIn("012cup ".getBytes(), StandardCharsets.UTF_8, objectHelper);
        in.setObjectInfo(objectHelper);
        helper.parse(in);
        assertEquals("cup", ((Order) objectHelper.popObject()).item);
    }

    public static class Tree {
        public String item;
        public Integer size;
        public Tree child;
    }

    @Test
    void classesWithBoxedOrSelfTypedFieldsAndFoldersWithAPlusSign() {
        // The definition maps only item, and Tree's Integer and Tree fields are left out; parsing
        // must still succeed.
        Configure message = new Configure();
        message.put(CvtKey.MESSAGE, "Tree");
        message.childAppend(field("item", FixlenAlpha.class, 4));
        Convert convert = new Convert();
        convert.addConfigure(message);
        assertEquals("leaf", convert.parse(Tree.class, "Tree", "leaf".getBytes()).item);

        // A folder name containing a plus sign must still be found by the classpath pattern and
        // must yield the Plus message.
        convert.addConfigure(new CsvScan().load("classpath*:fix+len"));
        assertEquals("plus", convert.parse(Pay.class, "Plus", "plus ".getBytes()).name);
    }

    @Test
    void sourceHelpersCountBytesAndTakeMissingThingsAsEmpty() throws Exception {
        // Each of the two characters takes three bytes in UTF-8, so the source holds eight bytes;
        // after the first six match, the string left over is 12.
        StringSourceIn in = new StringSourceIn("价格12".getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8, null);
        assertTrue(StringSourceHelper.consumeMatchString(in, "价格"));
        assertEquals("12", StringSourceHelper.getLeftString(in));
        // A source built without bytes has nothing left to read, and an unknown field name gives a
        // null class; neither case throws.
        assertEquals(0, new StringSourceIn(StandardCharsets.UTF_8, null).getLeft().length);
        assertNull(new ObjectHelper(Order.class).getFieldClass("nope"));
    }

    @Test
    void errorsNameWhatFailed() {
        Convert convert = new Convert();
        // Parsing an unknown message name throws CvtException, which carries both the class and
        // the name that was asked for.
        CvtException unknown = assertThrows(CvtException.class, () -> convert.parse(Pay.class, "Nope", new byte[0]));
        assertSame(Pay.class, unknown.getClazz());
        assertEquals("Nope", unknown.getName());

        // The level goes from 1 straight to 3; loading must fail with a message that quotes the
        // offending line.
        String jump = "@level,@key,@class,len\n1,a,FixlenAlpha,1\n3,b,FixlenAlpha,1\n";
        LoadLineException bad = assertThrows(LoadLineException.class, () -> new CsvScan().load(new ArrayList<>(),
                new ByteArrayInputStream(jump.getBytes()), "Bad.csv"));
        assertTrue(bad.getMessage().contains("3,b,FixlenAlpha,1"), bad.getMessage());
    }
}
