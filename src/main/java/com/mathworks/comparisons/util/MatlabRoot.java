package com.mathworks.comparisons.util;

import com.mathworks.jmi.Matlab;

import java.lang.reflect.Method;

/** 
 * Implements logic to get the MATLAB root.
 */
public class MatlabRoot
{
  private static final String sMJTestUtils = "com.mathworks.test.tools.MJTestUtils";
  
  /**
   * Precedence: the running MATLAB root, then the test utility, then the
   * comparisons.mlroot.fallback property, then "". If the test utility is present but yields null,
   * the fallback is discarded.
   */
  public static String get()
  {
    // If ML is not running, search for a system property that might
    // contain MLROOT, or get an empty string instead.
    String result = System.getProperty("comparisons.mlroot.fallback");
    
    if (Matlab.isMatlabAvailable())
    {
      result = Matlab.matlabRoot();
    }
    else
    {
      // If ML is not available, try to get MLROOT from MJTestUtils
      if (isMJTestUtilsAvailable()) {
        result = getTestMLRoot();
      }
    }

    return result == null ? "" : result;
  }

  private static boolean isMJTestUtilsAvailable()
  {
    boolean result = false;
    try
    {
      // Class.forName never returns null; any load failure reports false.
      result = Class.forName(sMJTestUtils) != null;
    }
    catch (Exception ignored)
    {}
    
    return result;
  }
  
  // Call the getTestMLRoot method in MJTestUtils via reflection, so that we can avoid
  // depending on MJTestUtils. 
  private static String getTestMLRoot()
  {
    String mlroot = null;
    try
    {
      Class<?> clazz = Class.forName(sMJTestUtils);
      final Method meth = clazz.getMethod("getTestMLRoot");
      // getTestMLRoot is static, so the receiver is null; any reflection failure leaves mlroot
      // null.
      mlroot = (String)meth.invoke(null);
    }
    catch (Exception ignored)
    { }
    
    return mlroot;
  }
  
  private MatlabRoot()
  {
    // Private constructor to prevent construction of this utility class - all methods are
    // static.
  }
}
