/*
 * Lets a value supply its own MATLAB array under a name; returning null makes MatLabSaver fall
 * back to its generic conversion.
 */
package com.quatetec.resultJ;

import com.jmatio.types.MLArray;

public interface MatLable {
  
  MLArray getMLArray(String name);
}
