/*
 * Runs BeanShell scripts through ScriptRun that call the database keywords on ar, then checks what
 * the scripts print and the log records they leave. Each script is built by putting the shared DB
 * argument prefix before the SQL, so every keyword call gets the same four leading arguments.
 * ScriptRun both captures System.out and collects every log record XML, and the tests assert on
 * both.
 */
package com.ixvavex.taldevio.bsh;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Database keywords against the PostgreSQL server on 127.0.0.1:5432 (database, user and password
 * taldevio), as .ci/run starts it.
 */
public class BshUtilDatabaseTest {
	/**
	 * The first four keyword arguments as script source, quoted and ending in a comma and space;
	 * for example "ar.getDatabase(" + DB + "\"SELECT 1\")" passes the type, host, port and
	 * database, the user and the password, then the SQL.
	 */
	private static final String DB = "\"postgresql\", \"127.0.0.1:5432/taldevio\", \"taldevio\", \"taldevio\", ";

	@Test
	public void getCheckAndModifyDatabase() throws Exception {
		// The table is dropped and recreated so the insert always starts from an empty tv_user. n
		// is what modifyDatabase returns for the two-row insert, and rows[1] is the second row of
		// the select ordered by id, so the script prints n=2 row1=2amy.
		ScriptRun run = new ScriptRun().run("ar.modifyDatabase(" + DB + "\"DROP TABLE IF EXISTS tv_user\");\n"
				+ "ar.modifyDatabase(" + DB + "\"CREATE TABLE tv_user (id int, name varchar(20))\");\n"
				+ "n = ar.modifyDatabase(" + DB + "\"INSERT INTO tv_user VALUES (1, 'bob'), (2, 'amy')\");\n"
				+ "rows = ar.getDatabase(" + DB + "\"SELECT id, name FROM tv_user ORDER BY id\");\n"
				+ "System.out.println(\"n=\" + n + \" row1=\" + rows[1][0] + rows[1][1]);\n"
				+ "ar.checkDatabase(" + DB + "\"SELECT name FROM tv_user WHERE id = 1\", \"bob\");\n"
				+ "ar.checkDatabase(" + DB + "\"SELECT id, name FROM tv_user ORDER BY id\", new String[][] {{\"1\", \"bob\"}, {\"2\", \"amy\"}});\n", true);
		assertTrue(run.output.contains("n=2 row1=2amy"));
		// Script line seven is the whole-table checkDatabase; a Successed record carrying its SQL
		// shows that the two-dimensional compare passed.
		assertTrue(run.log.toString().contains("<LineNo>7</LineNo><Object>SELECT id, name FROM tv_user ORDER BY id</Object><Detail>checkDatabase</Detail><Result>Successed"));
		// No record may fail, which also covers the single-value check on script line six.
		assertFalse(run.log.toString().contains("Failed"));
	}

	@Test
	public void failedCallsCloseTheirConnections() throws Exception {
		// A script expression that counts the server sessions of user taldevio; it is evaluated
		// once before the failing calls and once after them.
		String count = "ar.getDatabase(" + DB + "\"SELECT count(*) FROM pg_stat_activity WHERE usename = 'taldevio'\")[0][0]";
		// With errorStop false, each call on a missing table or procedure only logs its failure,
		// and the script goes on to the final println.
		ScriptRun run = new ScriptRun().run("before = " + count + ";\n"
				+ "ar.getDatabase(" + DB + "\"SELECT nothing FROM nowhere\");\n"
				+ "ar.modifyDatabase(" + DB + "\"DELETE FROM nowhere\");\n"
				+ "ar.callStoredProcedure(" + DB + "\"{call nowhere()}\", new int[0], 0);\n"
				+ "System.out.println(\"open \" + before + \" \" + " + count + ");\n", false);
		// The backreference \1 requires the second count to equal the first, so a connection left
		// open by a failed call would make the match fail. (?s) lets .* span the other output, and
		// the whole output is the assertion message.
		assertTrue(run.output, run.output.matches("(?s).*open (\\d+) \\1\\n.*"));
	}

	@Test
	public void wrongDatabaseTypeIsAnErrorLine() throws Exception {
		// With errorStop true, the unaccepted type nosql must print the error line for script line
		// one and stop the run before after is printed; the log record names the keyword and the
		// type.
		ScriptRun run = new ScriptRun().run("ar.getDatabase(\"nosql\", \"127.0.0.1/x\", \"u\", \"p\", \"SELECT 1\");\n"
				+ "System.out.println(\"after\");\n", true);
		assertTrue(run.output.contains(run.errorLine(1)));
		assertFalse(run.output.contains("after"));
		assertTrue(run.log.toString().contains("getDatabase nosql"));
	}
}
