/*
 * Reads values from classes and Android framework resources by name through reflection.
 * getBoolean, getInt, getMethod and getResId log failures and fall back to false, 0 or null.
 * getResourceId and getResourceStyleable instead throw Resources.NotFoundException when nothing
 * usable is found.
 */
package com.lge.videoplayer.util;

import android.content.res.Resources;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/*
 * Reflection API Wrapper
 */
public class ReflectionUtil {
    private static final String TAG = "ReflectionUtil";

    private static final String ANDROID_INTERNAL_R = "com.android.internal.R$";
    private static final String ANDROID_INTERNAL_R_STYLEABLE = ANDROID_INTERNAL_R + "styleable";

    /**
     * Reads the named declared boolean field. For a static field the object argument is ignored,
     * so passing the Class works. Any of the caught failures leaves the result false.
     */
    public static boolean getBoolean(String classPath, String methodName)  {
        boolean retValue = false;
        try {
            Class<?> c = Class.forName(classPath);
            Field methodField = c.getDeclaredField(methodName);
            methodField.setAccessible(true);
            retValue = methodField.getBoolean(c);
        } catch (ClassNotFoundException e) {
              VLog.e(TAG, "getBoolean : ClassNotFound");
        } catch (NoSuchFieldException e) {
            VLog.e(TAG, "getBoolean : NoSuchField");
        } catch (IllegalArgumentException e) {
            VLog.e(TAG, "getBoolean : IllegalArgument");
        } catch (IllegalAccessException e) {
            VLog.e(TAG, "getBoolean : IllegalAccess");
       }
       return retValue;
    }

    /**
     * Only static int fields yield a value, since null is passed as the instance. Everything else,
     * including errors, returns 0, so a real 0 cannot be told apart from a failure.
     */
    public static int getInt(Class<?> clazz, String fieldName)  {
        int retValue = 0;
        try {
            Field methodField = clazz.getDeclaredField(fieldName);
            methodField.setAccessible(true);
            //if static, pass null. if not, pass object.
            retValue = methodField.getInt(null);
        }
        catch (NoSuchFieldException e) {
            VLog.e(TAG, "getInt : NoSuchFieldException");
        }
        catch (IllegalAccessException | 	IllegalArgumentException e) {
        	VLog.e(TAG,"getInt : IllegalAccessException");
        }
        catch (Throwable e) {
            VLog.e(TAG, "getInt : Throwable");
        }
        return retValue;
    }

    public static int getResourceId(Resources res, String name, String defType)
            throws Resources.NotFoundException {
        // className is used only in the exception message; the lookup itself goes through
        // getIdentifier in the android package. For example, name foo with defType id gives
        // com.android.internal.R$id_foo in the message.
        String className = ANDROID_INTERNAL_R + (defType != null ? defType : "") + "_"
                + (name != null ? name : "");
        int id = 0;
        try {
            id = res.getIdentifier(name, defType, "android");
        } catch (Exception e) {
            VLog.e(TAG, "Exception!!!");
        }
        // getIdentifier returns 0 when nothing matches, and any exception also leaves 0, so both
        // cases end in NotFoundException.
        if (id <= 0) {
            throw new Resources.NotFoundException("Resource is not found. className: " + className +
            " resourceName: " + name);
        }
        return id;
    }

    public static int[] getResourceStyleable(String resourceName) throws Resources.NotFoundException {
        int[] result = null;
        try {
            Class<?> clazz = Class.forName(ANDROID_INTERNAL_R_STYLEABLE);
            Field target = clazz.getDeclaredField(resourceName);
            Class<?> targetType = target.getType();
            // Only int[] fields are copied, element by element, into a new array. A field of any
            // other type falls through to the throw below, like any lookup failure.
            if (targetType.isArray() && targetType.getComponentType() == Integer.TYPE) {
                Object value = target.get(null);
                int length = Array.getLength(value);
                result = new int[length];
                for (int i = 0; i < length; i++) {
                    result[i] = Array.getInt(value, i);
                }
                return result;
            }
        } catch (Exception e) {
            VLog.e(TAG, "Exception!!!");
        }
        throw new Resources.NotFoundException("Resource is not found. className: " +
                ANDROID_INTERNAL_R_STYLEABLE + " resourceName: " + resourceName);
    }

    public static Method getMethod(Class<?> clazz, String methodName, Class<?> ... parameterTypes) {
      Method method = null;
      try {
        // Class.getMethod finds only public methods, including inherited ones. null is returned
        // when none matches the name and parameter types.
        method = clazz.getMethod(methodName, parameterTypes);
       }
       catch (NoSuchMethodException e) {
           VLog.w(TAG, "NoSuchFieldException");
            }
       return method;
    }


	/**
	 * Reads a static int field of com.android.internal.R$styleable.
	 */
	public static int getResId(String aStyleName) {
		int returnValue = 0;
		try {
			// Unlike getResourceStyleable, this reads a single int field of the styleable class
			// rather than an array, and returns 0 on any of the caught failures.
			Class<?> clazz = Class.forName("com.android.internal.R$styleable");
			Field top = clazz.getDeclaredField(aStyleName);
			returnValue = top.getInt(null);
		} catch (ClassNotFoundException e) {
			VLog.e(TAG, e.getMessage());
		} catch (NoSuchFieldException e) {
			VLog.e(TAG, e.getMessage());
		} catch (IllegalAccessException e) {
			VLog.e(TAG, e.getMessage());
		} catch (IllegalArgumentException e) {
			VLog.e(TAG, e.getMessage());
		}
		return returnValue;
	}
}
