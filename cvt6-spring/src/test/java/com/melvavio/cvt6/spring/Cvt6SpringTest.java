/*
 * Tests that @Cvt6Scan loads definitions inside a Spring context. A component is given as the
 * upperCode bean, and a scan property fills in the message name.
 */
package com.melvavio.cvt6.spring;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melvavio.cvt6.ComponentStringSource;
import com.melvavio.cvt6.Convert;
import com.melvavio.cvt6.NotMatchException;
import com.melvavio.cvt6.source.StringSourceIn;
import com.melvavio.cvt6.source.StringSourceOut;

import org.junit.jupiter.api.Test;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

class Cvt6SpringTest {
    /** Three letters, upper case in the object and lower case in the message. */
    public static class UpperCode extends ComponentStringSource {
        @Override
        protected byte[] parse(StringSourceIn sourceIn) throws NotMatchException {
            // consume(3) takes exactly three bytes of the source, and their upper-case text
            // becomes the field value.
            return new String(sourceIn.consume(3)).toUpperCase().getBytes();
        }

        @Override
        protected void gen(StringSourceOut sourceOut, byte[] value) {
            sourceOut.append(new String(value).toLowerCase().getBytes());
        }
    }

    public static class Code {
        public String code;
    }

    /**
     * No prefix property is set when the context starts, so the default S_ applies and the loaded
     * message is found under S_Code.
     */
    @Configuration
    @EnableAutoConfiguration
    @Cvt6Scan(value = "classpath*:cvt6spring", properties = @ScanProperty(key = "prefix", defaultValue = "S_"))
    static class App {
        @Bean
        Convert convert() {
            return new Convert();
        }

        @Bean
        UpperCode upperCode() {
            return new UpperCode();
        }
    }

    @Test
    void scanLoadsDefinitionsUsingComponentBeansByName() {
        try (ConfigurableApplicationContext context = new SpringApplicationBuilder(App.class)
                .web(WebApplicationType.NONE).run()) {
            Convert convert = context.getBean(Convert.class);
            // abc arrives in lower case and is stored as ABC; gen writes abc again through the
            // same component.
            Code code = convert.parse(Code.class, "S_Code", "abc".getBytes());
            assertEquals("ABC", code.code);
            assertEquals("abc", new String(convert.gen(code, "S_Code")));
        }
    }
}
