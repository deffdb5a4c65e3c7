/*
 * Base for components that work only with string sources: the generic parse and gen check the
 * runtime type of the source or target and pass it to the typed abstract methods. Any other source
 * or target type raises ClassException naming its class.
 */
package com.melvavio.cvt6;

import com.melvavio.cvt6.source.SourceIn;
import com.melvavio.cvt6.source.SourceOut;
import com.melvavio.cvt6.source.StringSourceIn;
import com.melvavio.cvt6.source.StringSourceOut;

public abstract class ComponentStringSource implements ComponentItf{

    protected abstract byte[] parse(StringSourceIn sourceIn ) throws NotMatchException;

    @Override
    public byte[] parse(SourceIn sourceIn) throws NotMatchException, ClassException {
        if(!(sourceIn instanceof StringSourceIn))
            throw new ClassException("need StringSourceIn",sourceIn.getClass());
        return parse((StringSourceIn)sourceIn);
    }

    protected abstract void gen(StringSourceOut sourceOut, byte[] value) throws NotMatchException;

    @Override
    public void gen(SourceOut sourceOut, byte[] value) throws NotMatchException, ClassException {
        if(!(sourceOut instanceof StringSourceOut))
            throw new ClassException("need StringSourceOut",sourceOut.getClass());
        gen((StringSourceOut)sourceOut,value);
    }
}
