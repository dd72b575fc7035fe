/*
 * Creates an instance of T on each make call; construction failures surface as access or
 * instantiation exceptions.
 */
package com.davemorrissey.labs.subscaleview.decoder;

public interface DecoderFactory<T> {

    T make() throws IllegalAccessException, InstantiationException;

}
