/*
 * Builds a one-line Chinese-language diagnostic from the exception's topmost stack frame, giving
 * its class, method, line and exception type. An exception with an empty stack trace yields an
 * empty string.
 */
package com.AllaLor.ctsTools.myUtility;

public class myException
{
    public static String Message(Exception ex) {
        String errMsg = "";
        StackTraceElement[] traceElements = ex.getStackTrace();
        if (traceElements.length > 0) {
            StackTraceElement traceElement = traceElements[0];
            String className = traceElement.getClassName();
            String methodName = traceElement.getMethodName();
            int errLine = traceElement.getLineNumber();
            errMsg = errMsg + "[class:" + className + "]，调用" + methodName + "时在第" + errLine + "行代码处发生异常! 异常类型:" + ex.getClass().getName();
        }
        return errMsg;
    }
}
