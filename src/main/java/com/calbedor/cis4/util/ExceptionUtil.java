/*
 * Runtime exception that carries an integer error number and an optional root cause in its own
 * field, apart from Throwable's cause. toString renders "[ERR-n] message", getMessage appends the
 * root cause chain to that, and both printStackTrace overloads walk nested ExceptionUtil causes.
 * Static helpers turn any Throwable's stack trace into text and pick out the frames from
 * application packages.
 */
package com.calbedor.cis4.util;

import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;

// 异常的自定义类
public class ExceptionUtil extends RuntimeException {
	private static final long serialVersionUID = 1L;

	/**
	 * Stays 0 when a constructor without an error number is used.
	 */
	protected int errNo = 0;

	/**
	 * Kept apart from Throwable.getCause, which these constructors never set because they pass
	 * only the message to super.
	 */
	protected Throwable rootCause = null;

	public ExceptionUtil(int _errNo) {
		errNo = _errNo;
	}

	public ExceptionUtil(String _sMsg) {
		super(_sMsg);
	}

	public ExceptionUtil(int _errNo, String _sMsg) {
		super(_sMsg);
		errNo = _errNo;
	}

	public ExceptionUtil(String _sMsg, Throwable _rootCause) {
		super(_sMsg);
		rootCause = _rootCause;
	}

	public ExceptionUtil(int _errNo, String _sMsg, Throwable _rootCause) {
		super(_sMsg);
		errNo = _errNo;
		rootCause = _rootCause;
	}

	public ExceptionUtil(int _errNo, String _sMsg, String _rootCause) {
		super(_sMsg);
		errNo = _errNo;
		// A cause given as text is wrapped in a plain Exception so the chain logic can treat it
		// like any Throwable.
		rootCause = new Exception(_rootCause);
	}

	public int getErrNo() {
		return errNo;
	}

	public Throwable getRootCause() {
		return rootCause;
	}

	public String getErrNoMsg() {
		return "ERR NO：" + errNo;
	}

	/*
	 * @see java.lang.Throwable#getLocalizedMessage()
	 */
	public String getLocalizedMessage() {
		return getMessage();
	}

	/*
	 * @see java.lang.Throwable#getMessage()
	 */
	public String getMessage() {
		// With errNo 5, message "x" and a root IOException "y", the result is "[ERR-5] x\r\n<--
		// java.io.IOException: y".
		String sMessage = toString();
		if (rootCause != null) {// 有原始异常对象
			if (rootCause.getCause() != null) {
				sMessage = sMessage + "\r\n<-- " + rootCause.toString() + "\r\n<-- " + rootCause.getCause().getMessage();
			} else {
				sMessage = sMessage + "\r\n<-- " + rootCause.toString();
			}
		}
		return sMessage;
	}

	public String toString() {
		// Reads the raw message through super.getMessage, because getMessage here calls toString
		// and would recurse. A null message renders as "[ERR-0] " with the default number.
		String msg = getMyMessage();
		if (msg == null) {
			msg = "";
		}
		return new StringBuffer()
				.append("[ERR-")	
				.append(errNo)
				.append("] ")
				.append(msg)
				.toString();
	}

	public String getMyMessage() {
		return super.getMessage();
	}

	/**
	 * 获取异常的堆栈文本信息.
	 * @return 堆栈信息
	 */
	public String getStackTraceText() {
		return ExceptionUtil.getStackTraceText(this);
	}

	/**
	 * 获取异常的堆栈文本信息.
	 * 
	 * @param _ex Exception对象
	 * @return 堆栈信息
	 */
	public static String getStackTraceText(Throwable _ex) {
		StringWriter strWriter = null;
		PrintWriter prtWriter = null;
		try {
			strWriter = new StringWriter();
			prtWriter = new PrintWriter(strWriter);
			// The flush pushes the buffered trace into strWriter before its text is read.
			_ex.printStackTrace(prtWriter);
			prtWriter.flush();
			return strWriter.toString();
		} catch (Exception ex) {
			return _ex.getMessage();
		} finally {
			// 关闭写入对象
			if (strWriter != null) {
				try {
					strWriter.close();
				} catch (IOException e) {					
					e.printStackTrace();
				}
			}
			if (prtWriter != null) {
				prtWriter.close();
			}
		}

	}

	public void printStackTrace(PrintStream _ps) {
		if (rootCause != null) {
			Throwable root = rootCause;
			// Locks the stream so the chain lines are not interleaved with other threads. Each
			// nested ExceptionUtil is printed as a one-line entry. If the chain ends at an
			// ExceptionUtil with no root, that exception's full trace is printed; otherwise the
			// first other cause prints its trace after a "<-- " marker.
			synchronized (_ps) {
				_ps.println(this.toString());
				while (root instanceof ExceptionUtil) {
					_ps.println("<-- " + root.toString());
					Throwable temp = root;
					root = ((ExceptionUtil) root).getRootCause();
					if (root == null) {
						temp.printStackTrace(_ps);
						break;
					}
				}
				if (root != null) {
					_ps.print("<-- ");
					root.printStackTrace(_ps);
				}
			}
		} else {
			super.printStackTrace(_ps);
		}
	}

	public void printStackTrace(PrintWriter _pw) {
		if (rootCause != null) {
			Throwable root = rootCause;
			synchronized (_pw) {
				_pw.println(this.toString());
				// Same walk as the PrintStream version, except the "<-- " marker is written before
				// deciding whether to print the summary line or the last ExceptionUtil's full
				// trace.
				while (root instanceof ExceptionUtil) {
					_pw.print("<-- ");
					Throwable preRoot = root;
					root = ((ExceptionUtil) root).getRootCause();
					if (root == null) {
						preRoot.printStackTrace(_pw);
						break;
					}
					_pw.println(preRoot.toString());
				}
				if (root != null) {
					_pw.print("<-- ");
					root.printStackTrace(_pw);
				}
			}
		} else {
			super.printStackTrace(_pw);
		}
	}
	
	
	public static String getErrorCodeLine(Throwable e)
	{
		String errinfo="";
		StackTraceElement[] stackTraceElement=e.getStackTrace();
		if(stackTraceElement!=null)
		{
			int count=0;
			for(int i=0;i<stackTraceElement.length;i++)
			{
				// Keeps at most the first three frames from com.calbedor.cis packages, joined by
				// spaces. If none match, the result is the message followed by one space.
				if(stackTraceElement[i].toString().indexOf("com.calbedor.cis")>=0)
				{
					if(errinfo.equals(""))
						errinfo=stackTraceElement[i].toString();
					else
						errinfo=errinfo+" "+stackTraceElement[i].toString();
					count++;
					if(count>=3)
						break;
				}
			}
		}	
		// If e has no message, the result starts with the text "null".
		return e.getMessage()+" "+errinfo;
	}
	
}
