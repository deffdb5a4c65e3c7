/*
 * Tests XML definitions loaded by XmlCsvScan. A Person message with a child element, an attribute,
 * a repeated element and a nested element is parsed into objects. Those objects generate XML that
 * must parse back to the same values. A second test parses into a class whose age is an int and
 * checks that the error names the failing field.
 */
package com.melvavio.cvt6.component.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melvavio.cvt6.Convert;
import com.melvavio.cvt6.CvtException;
import com.melvavio.cvt6.NotMatchException;
import com.melvavio.cvt6.scan.xml.csv.XmlCsvScan;

import org.junit.jupiter.api.Test;

class XmlCsvTest {
    public static class Person {
        public String name;
        public Info info;
        /**
         * Filled from the repeated Phone elements, one array item per element in document order.
         */
        public Phone[] phones;
        public Address addr;
    }

    public static class Info {
        public String id;
        public String age;
    }

    public static class Phone {
        public String num;
    }

    public static class Address {
        public String city;
    }

    /**
     * Used for both the hand-written XML and the generated XML, so both are held to the same
     * values.
     */
    static void check(Person person) {
        assertEquals("Ann", person.name);
        assertEquals("7", person.info.id);
        assertEquals("30", person.info.age);
        assertEquals(2, person.phones.length);
        assertEquals("1", person.phones[0].num);
        assertEquals("2", person.phones[1].num);
        assertEquals("Paris", person.addr.city);
    }

    @Test
    void xmlCsvDefinitionParsesAndGeneratesXml() {
        Convert convert = new Convert();
        convert.addConfigure(new XmlCsvScan().load("classpath*:xmlmsg"));
        // Info carries id as an attribute and Age as a child element, and both must end up in the
        // Info object.
        String xml = "<Person><Name>Ann</Name><Info id=\"7\"><Age>30</Age></Info>"
                + "<Phone><Num>1</Num></Phone><Phone><Num>2</Num></Phone><Addr><City>Paris</City></Addr></Person>";
        Person person = convert.parse(Person.class, xml.getBytes());
        check(person);

        String generated = new String(convert.gen(person));
        // The id must come out as an attribute of Info, not merely in some form that parses back.
        assertTrue(generated.contains("<Info id=\"7\">"), generated);
        check(convert.parse(Person.class, generated.getBytes()));
    }

    public static class Typed {
        public String name;
        public TypedInfo info;
    }

    public static class TypedInfo {
        public String id;
        public int age;
    }

    @Test
    void aFieldThatCannotTakeItsValueIsNamedByItsPath() {
        Convert convert = new Convert();
        convert.addConfigure(new XmlCsvScan().load("classpath*:xmlmsg"));
        String xml = "<Person><Name>Ann</Name><Info id=\"7\"><Age>30</Age></Info></Person>";
        // The failure is expected inside Info, whose age is a primitive int in TypedInfo; the
        // cause names the Person-level field info rather than a deeper one.
        CvtException error = assertThrows(CvtException.class, () -> convert.parse(Typed.class, "Person", xml.getBytes()));
        assertEquals("info", ((NotMatchException) error.getCause()).getField());
    }
}
