package com.ixvavex.taldevio.run;
import com.ixvavex.taldevio.jni.JniService;
import com.ixvavex.taldevio.objectrepository.ObjectElement;

/**
 * Holds the defaults applied when callers omit coordinates or mouse type: x 5, y 5, type "left".
 * It also holds the pause length used after each forwarded action.
 */
public class TaldeVioScript{
	private int defaultX = 5;
	private int defaultY = 5;
	private int defaultTimeSpan = 10;
	private String defaultType = "left";
	private JniService jniService;
	private FuzzyControl fuzzyControl;
	/**
	 * Stays null unless assigned elsewhere. Every name-based call made without a JNI service
	 * dereferences it.
	 */
	private ObjectReplaceInterface objectReplace = null;

	/*
	 * Control operations (press, set state, select, expand, collapse, table and mouse move)
	 * that are forwarded to the JNI service. Without a JNI service, the named calls only
	 * register a regex with the object replacer.
	 */
	public class TopFrame{
		public final void pressString(String name,String strValue,int x,int y,String type)throws TaldeVioException
		{
			// With no JNI service the call performs no action. It only registers a pattern for a
			// pressString call whose first argument is the quoted name, with name filling %s.
			// objectReplace must be set by then, because it starts out null.
			if(jniService==null){
				objectReplace.addRegex(".\\s*pressString\\s*\\(\\s*\"%s\"",name);
				return;
			}
			// The checked result replaces the caller's type, so the value sent is the one
			// checkMouseType returns.
			type = checkMouseType(type,false,"pressString",name);
			// Runner value format is "x=<x> y=<y> type=<type>;<value>". For example, the defaults
			// with value "abc" give "x=5 y=5 type=left;abc".
			String strV = new StringBuilder("x=").
			append(x).append(" y=").append(y).append(" type=").
			append(type).append(";").append(strValue).toString();
			// This reserved name skips name resolution and sends an empty element string to the
			// runner.
			if(name.equals("ixvavexFuzzyControl")){
				checkRunResult(jniService.doRunner("pressString","",strV),"pressString",name);
			}
			else{
				String strElement=transferControlToString("pressString",name);
				// An empty resolution result skips the runner call silently, with no error. The
				// sleep below still runs.
				if(strElement.length()>0)
					checkRunResult(jniService.doRunner("pressString",strElement,strV),"pressString",name);
			}
			// Pauses for defaultTimeSpan after every forwarded action. The early return without a
			// JNI service skips the pause.
			sleep(defaultTimeSpan);
		}
		public final void pressString(String name,String strValue,int x,int y)throws TaldeVioException
		{
			// Fills in only the mouse type. Coordinates come from the caller.
			pressString(name,strValue,x,y,defaultType);
		}
		public final void pressString(String name,String strValue)throws TaldeVioException
		{
			// Uses the default coordinates and mouse type.
			pressString(name,strValue,defaultX,defaultY,defaultType);
		}

		public final void pressString(ObjectElement oe,String strValue,int x,int y,String type)throws TaldeVioException
		{
			// Unlike the name-based overload, this registers nothing when there is no JNI service.
			// It just returns.
			if(jniService==null)return;
			type = checkMouseType(type,false,"pressString","ObjectElement");
			String strV = new StringBuilder("x=").
			append(x).append(" y=").append(y).append(" type=").
			append(type).append(";").append(strValue).toString();
			// The element is sent as its XML form, and errors are reported under the label
			// "ObjectElement" rather than a control name.
			checkRunResult(jniService.doRunner("pressString",oe.toXmlString(),strV),"pressString","ObjectElement");
			sleep(defaultTimeSpan);
		}
		public final void pressString(ObjectElement oe,String strValue,int x,int y)throws TaldeVioException
		{
			pressString(oe,strValue,x,y,defaultType);
		}
		
		public final void pressString(ObjectElement oe,String strValue)throws TaldeVioException
		{
			pressString(oe,strValue,defaultX,defaultY,defaultType);
		}
		
		public final void setState(String name,String strValue,int x,int y,String type)throws TaldeVioException
		{
			if(jniService==null){
				objectReplace.addRegex(".\\s*setState\\s*\\(\\s*\"%s\"",name);
				return;
			}
			type = checkMouseType(type,false,"setState",name);
			// The state value is checked before strV is built, so the runner receives the checked
			// value, not the raw argument.
			strValue = checkBooleanType(strValue,"setState",name);
			String strV = new StringBuilder("x=").
			append(x).append(" y=").append(y).append(" type=").
			append(type).append(";").append(strValue).toString();
			if(name.equals("ixvavexFuzzyControl")){
				checkRunResult(jniService.doRunner("setState","",strV),
					"setState",name);
			}
			else{
				String strElement=transferControlToString("setState",name);
				if(strElement.length()>0){			
					checkRunResult(jniService.doRunner("setState",strElement,strV),"setState",name);
				}
			}
			sleep(defaultTimeSpan);
		}
		public final void setState(String name,String strValue,int x,int y)throws TaldeVioException
		{
			// Fills in only the mouse type. Coordinates come from the caller.
			setState(name,strValue,x,y,defaultType);
		}
		public final void setState(String name,String strValue)throws TaldeVioException
		{
			// Uses the default coordinates and mouse type.
			setState(name,strValue,defaultX,defaultY,defaultType);
		}

		public final void setState(ObjectElement oe,String strValue,int x,int y,String type)throws TaldeVioException
		{
			if(jniService==null)return;
			type = checkMouseType(type,false,"setState","ObjectElement");
			strValue = checkBooleanType(strValue,"setState","ObjectElement");
			String strV = new StringBuilder("x=").
			append(x).append(" y=").append(y).append(" type=").
			append(type).append(";").append(strValue).toString();
			checkRunResult(jniService.doRunner("setState",oe.toXmlString(),strV),"setState","ObjectElement");
			sleep(defaultTimeSpan);
		}
		public final void setState(ObjectElement oe,String strValue,int x,int y)throws TaldeVioException
		{
			setState(oe,strValue,x,y,defaultType);
		}
		
		public final void setState(ObjectElement oe,String strValue)throws TaldeVioException
		{
			setState(oe,strValue,defaultX,defaultY,defaultType);
		}

		public final void select(String name,String strValue,int x,int y,String type)throws TaldeVioException
		{
			if(jniService==null){
				objectReplace.addRegex(".\\s*select\\s*\\(\\s*\"%s\"",name);
				return;
			}
			type = checkMouseType(type,false,"select",name);
			String strV = new StringBuilder("x=").
			append(x).append(" y=").append(y).append(" type=").
			append(type).append(";").append(strValue).toString();
			if(name.equals("ixvavexFuzzyControl")){
				checkRunResult(jniService.doRunner("select","",strV),"select",name);
			}
			else{
				String strElement=transferControlToString("select",name);
				if(strElement.length()>0)
					checkRunResult(jniService.doRunner("select",strElement,strV),"select",name);
			}
			sleep(defaultTimeSpan);
		}

		public final void select(String name,String strValue,int x,int y)throws TaldeVioException
		{
			// Fills in only the mouse type. Coordinates come from the caller.
			select(name,strValue,x,y,defaultType);
		}

		public final void select(String name,String strValue)throws TaldeVioException
		{
			// Uses the default coordinates and mouse type.
			select(name,strValue,defaultX,defaultY,defaultType);
		}

		public final void select(ObjectElement oe,String strValue,int x,int y,String type)throws TaldeVioException
		{
			if(jniService==null)return;
			type = checkMouseType(type,false,"select","ObjectElement");
			String strV = new StringBuilder("x=").
			append(x).append(" y=").append(y).append(" type=").
			append(type).append(";").append(strValue).toString();
			checkRunResult(jniService.doRunner("select",oe.toXmlString(),strV),"select","ObjectElement");
			sleep(defaultTimeSpan);
		}

		public final void select(ObjectElement oe,String strValue,int x,int y)throws TaldeVioException
		{
			select(oe,strValue,x,y,defaultType);
		}

		public final void select(ObjectElement oe,String strValue)throws TaldeVioException
		{
			select(oe,strValue,defaultX,defaultY,defaultType);
		}

		public final void selectState(String name,String strPath,String strValue,int x,int y,String type)throws TaldeVioException
		{
			if(jniService==null){
				objectReplace.addRegex(".\\s*selectState\\s*\\(\\s*\"%s\"",name);
				return;
			}
			type = checkMouseType(type,false,"selectState",name);
			strValue = checkBooleanType(strValue,"selectState",name);
			// The path is appended after a colon following the state value. With the defaults,
			// state v and path p give "x=5 y=5 type=left;v:p".
			String strV = new StringBuilder("x=").
			append(x).append(" y=").append(y).append(" type=").
			append(type).append(";").append(strValue).append(":").
			append(strPath).toString();
			if(name.equals("ixvavexFuzzyControl")){
				checkRunResult(jniService.doRunner("selectState","",strV),"selectState",name);
			}
			else{
				String strElement=transferControlToString("selectState",name);
				if(strElement.length()>0)
					checkRunResult(jniService.doRunner("selectState",strElement,strV),"selectState",name);
			}
			sleep(defaultTimeSpan);
		}
		public final void selectState(String name,String strPath,String strValue,int x,int y)throws TaldeVioException
		{
			selectState(name,strPath,strValue,x,y,defaultType);
		}
		public final void selectState(String name,String strPath,String strValue)throws TaldeVioException
		{
			selectState(name,strPath,strValue,defaultX,defaultY,defaultType);
		}

		public final void selectState(ObjectElement oe,String strPath,String strValue,int x,int y,String type)throws TaldeVioException
		{
			if(jniService==null)return;
			type = checkMouseType(type,false,"selectState","ObjectElement");
			strValue = checkBooleanType(strValue,"selectState","ObjectElement");
			String strV = new StringBuilder("x=").
			append(x).append(" y=").append(y).append(" type=").
			append(type).append(";").append(strValue).append(":").
			append(strPath).toString();
			checkRunResult(jniService.doRunner("selectState",oe.toXmlString(),strV),"selectState","ObjectElement");
			sleep(defaultTimeSpan);
		}
		public final void selectState(ObjectElement oe,String strPath,String strValue,int x,int y)throws TaldeVioException
		{
			selectState(oe,strPath,strValue,x,y,defaultType);
		}
		
		public final void selectState(ObjectElement oe,String strPath,String strValue)throws TaldeVioException
		{
			selectState(oe,strPath,strValue,defaultX,defaultY,defaultType);
		}


		public final void expand(String name,String strValue,int x,int y,String type)throws TaldeVioException
		{
			if(jniService==null){
				objectReplace.addRegex(".\\s*expand\\s*\\(\\s*\"%s\"",name);
				return;
			}
			type = checkMouseType(type,false,"expand",name);
			String strV = new StringBuilder("x=").
			append(x).append(" y=").append(y).append(" type=").
			append(type).append(";").append(strValue).toString();
			if(name.equals("ixvavexFuzzyControl")){
				checkRunResult(jniService.doRunner("expand","",strV),"expand",name);
			}
			else{
				String strElement=transferControlToString("expand",name);
				if(strElement.length()>0)
					checkRunResult(jniService.doRunner("expand",strElement,strV),"expand",name);
			}
			sleep(defaultTimeSpan);
		}
		public final void expand(String name,String strValue,int x,int y)throws TaldeVioException
		{
			expand(name,strValue,x,y,defaultType);
		}
		public final void expand(String name,String strValue)throws TaldeVioException
		{
			expand(name,strValue,defaultX,defaultY,defaultType);
		}

		public final void expand(ObjectElement oe,String strValue,int x,int y,String type)throws TaldeVioException
		{
			if(jniService==null)return;
			type = checkMouseType(type,false,"expand","ObjectElement");
			String strV = new StringBuilder("x=").
			append(x).append(" y=").append(y).append(" type=").
			append(type).append(";").append(strValue).toString();
			checkRunResult(jniService.doRunner("expand",oe.toXmlString(),strV),"expand","ObjectElement");
			sleep(defaultTimeSpan);
		}
		public final void expand(ObjectElement oe,String strValue,int x,int y)throws TaldeVioException
		{
			expand(oe,strValue,x,y,defaultType);
		}
		
		public final void expand(ObjectElement oe,String strValue)throws TaldeVioException
		{
			expand(oe,strValue,defaultX,defaultY,defaultType);
		}

		
		public final void collapse(String name,String strValue,int x,int y,String type)throws TaldeVioException
		{
			if(jniService==null){
				objectReplace.addRegex(".\\s*collapse\\s*\\(\\s*\"%s\"",name);
				return;
			}
			type = checkMouseType(type,false,"collapse",name);
			String strV = new StringBuilder("x=").
			append(x).append(" y=").append(y).append(" type=").
			append(type).append(";").append(strValue).toString();
			if(name.equals("ixvavexFuzzyControl")){
				checkRunResult(jniService.doRunner("collapse","",strV),"collapse",name);
			}
			else{
				String strElement=transferControlToString("collapse",name);
				if(strElement.length()>0)
					checkRunResult(jniService.doRunner("collapse",strElement,strV),"collapse",name);
			}
			sleep(defaultTimeSpan);
		}
		public final void collapse(String name,String strValue,int x,int y
		)throws TaldeVioException
		{
			collapse(name,strValue,x,y,defaultType);
		}
		public final void collapse(String name,String strValue)throws TaldeVioException
		{
			collapse(name,strValue,defaultX,defaultY,defaultType);
		}

		public final void collapse(ObjectElement oe,String strValue,int x,int y,String type)throws TaldeVioException
		{
			if(jniService==null)return;
			type = checkMouseType(type,false,"collapse","ObjectElement");
			String strV = new StringBuilder("x=").
			append(x).append(" y=").append(y).append(" type=").
			append(type).append(";").append(strValue).toString();
			checkRunResult(jniService.doRunner("collapse",oe.toXmlString(),strV),"collapse","ObjectElement");
			sleep(defaultTimeSpan);
		}
		public final void collapse(ObjectElement oe,String strValue,int x,int y)throws TaldeVioException
		{
			collapse(oe,strValue,x,y,defaultType);
		}
		public final void collapse(ObjectElement oe,String strValue)throws TaldeVioException
		{
			collapse(oe,strValue,defaultX,defaultY,defaultType);
		}

		public final FuzzyControl table(String name,int row,int col)throws TaldeVioException
		{
			// Returns the fuzzyControl field on every path, including when no JNI service is
			// present, so a chained call gets the same object either way.
			if(jniService==null){
				objectReplace.addRegex(".\\s*table\\s*\\(\\s*\"%s\"",name);
				return fuzzyControl;
			}
			// Row and column travel in the x and y slots, with type and value both fixed to
			// "none". For example, row 2 and col 3 give "x=2 y=3 type=none;none".
			String strV = new StringBuilder("x=").
						append(row).append(" y=").append(col).append(" type=none;none").toString();
			if(name.equals("ixvavexFuzzyControl")){
				checkRunResult(jniService.doRunner("table","",strV),"table",name);
			}
			else{
				String strElement=transferControlToString("table",name);
				if(strElement.length()>0)
					checkRunResult(jniService.doRunner("table",strElement,strV),"table",name);
			}
			sleep(defaultTimeSpan);
			return fuzzyControl;
		}
		

		public final FuzzyControl table(ObjectElement oe,int row,int col)throws TaldeVioException
		{
			// No pattern is registered here, unlike the name-based table call.
			if(jniService==null)return fuzzyControl;
			String strV = new StringBuilder("x=").
						append(row).append(" y=").append(col).append(" type=none;none").toString();
			checkRunResult(jniService.doRunner("table",oe.toXmlString(),strV),"table","ObjectElement");
			sleep(defaultTimeSpan);
			return fuzzyControl;
		}
		


		public final void mouseMove(String name,int x,int y)throws TaldeVioException
		{
			if(jniService==null){
				objectReplace.addRegex(".\\s*mouseMove\\s*\\(\\s*\"%s\"",name);
				return;
			}
			// Unlike the other actions, this value has no ";" and no value part.
			String strValue = new StringBuilder("x=").
			append(x).append(" y=").append(y).append(" type=none").toString();
			if(name.equals("ixvavexFuzzyControl")){
				// A move is sent as the runner command "clickControl", but failures are reported
				// as "mouseMove".
				checkRunResult(jniService.doRunner("clickControl","",strValue),"mouseMove",name);
			}
			else{
				String strElement=transferControlToString("mouseMove",name);
				if(strElement.length()>0){
					checkRunResult(jniService.doRunner("clickControl",strElement,strValue),"mouseMove",name);
				}
			}
			sleep(defaultTimeSpan);
		}

		public final void mouseMove(String name)throws TaldeVioException
		{
			// Uses the default coordinates. mouseMove takes no mouse type.
			mouseMove(name,defaultX,defaultY);
		}

		public final void mouseMove(ObjectElement oe,int x,int y)throws TaldeVioException
		{
			if(jniService==null)return;
			String strValue = new StringBuilder("x=").
			append(x).append(" y=").append(y).append(" type=none").toString();
			checkRunResult(jniService.doRunner("clickControl",oe.toXmlString(),strValue),"mouseMove","ObjectElement");
			sleep(defaultTimeSpan);
		}

		public final void mouseMove(ObjectElement oe)throws TaldeVioException
		{
			// Uses the default coordinates, and like the other ObjectElement calls it does nothing
			// without a JNI service.
			mouseMove(oe,defaultX,defaultY);
		}

		public final void mouseMove(String name,String strValue,int x,int y)throws TaldeVioException
		{
			if(jniService==null){
				// Registers the same pattern as the two-argument mouseMove, so both overloads
				// share one registration.
				objectReplace.addRegex(".\\s*mouseMove\\s*\\(\\s*\"%s\"",name);
				return;
			}
			String strV = new StringBuilder("x=").
						append(x).append(" y=").append(y).append(" type=none").append(";").
						append(strValue).toString();
			if(name.equals("ixvavexFuzzyControl")){
				// This overload sends the runner command "select" with the value attached, while
				// still reporting failures as "mouseMove".
				checkRunResult(jniService.doRunner("select","",strV),"mouseMove",name);
			}
			else{
				String strElement=transferControlToString("mouseMove",name);
				if(strElement.length()>0){
					checkRunResult(jniService.doRunner("select",strElement,strV),"mouseMove",name);
				}
			}
			sleep(defaultTimeSpan);
		}
	}

}
