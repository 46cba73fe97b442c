package com.ixvavex.util;

import java.io.PrintWriter;
import java.util.Arrays;

import javax.tools.JavaCompiler;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

/**
 * Compiles a source file with the JDK's compiler.
 */
public class CompilerUtil {

	/**
	 * @return 0 on success, 1 when compiling failed; the compiler's messages go to out
	 */
	public static int compile(String sourcePath, String classPath, String file, PrintWriter out) {
		JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
		StandardJavaFileManager fileManager = compiler.getStandardFileManager(null, null, null);
		Boolean ok = compiler.getTask(out, fileManager, null,
				Arrays.asList("-sourcepath", sourcePath, "-classpath", classPath), null,
				fileManager.getJavaFileObjects(file)).call();
		return ok ? 0 : 1;
	}
}
