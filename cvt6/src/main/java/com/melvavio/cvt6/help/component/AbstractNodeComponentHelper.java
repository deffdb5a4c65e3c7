/*
 * Shared state for node helpers: the component instance, which may be null, the helper for child
 * components and the charset. All three are set once by the constructor, and the optional-mismatch
 * handling comes from the base class.
 */
package com.melvavio.cvt6.help.component;

import com.melvavio.cvt6.ComponentInstance;

import java.nio.charset.Charset;

public abstract class AbstractNodeComponentHelper extends AbstractComponentHelper {

    protected ComponentInstance componentInstance;
    protected ChildComponentHelper childComponentHelper;
    protected Charset charset;

    public AbstractNodeComponentHelper(
            ComponentInstance componentInstance,
            ChildComponentHelper childComponentHelper,
            Charset charset) {
        this.componentInstance = componentInstance;
        this.childComponentHelper = childComponentHelper;
        this.charset = charset;
    }

}
