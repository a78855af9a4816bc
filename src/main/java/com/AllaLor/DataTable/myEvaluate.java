/*
 * Evaluates a SQL-style WHERE condition string to true or false by parsing it with JSqlParser and
 * walking the tree with an ExpressionDeParser subclass. Each overridden visit calls super.visit
 * first, which visits the children, so operands are pushed before their operator runs. The
 * operator then pops its operands and pushes one result, which makes the walk a post-order stack
 * machine. Literals and columns push their text with a type tag, arithmetic pushes doubles, and
 * comparisons and AND/OR/IN push 0 or 1. JSqlEval clears the shared static stacks, runs the walk
 * and reads the top entry as an int, where 1 means true.
 */
package com.AllaLor.DataTable;

import com.AllaLor.ctsTools.myUtility.myException;
import com.AllaLor.ctsTools.myUtility.myString;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.expression.DoubleValue;
import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.HexValue;
import net.sf.jsqlparser.expression.LongValue;
import net.sf.jsqlparser.expression.NullValue;
import net.sf.jsqlparser.expression.StringValue;
import net.sf.jsqlparser.expression.operators.arithmetic.Addition;
import net.sf.jsqlparser.expression.operators.arithmetic.Division;
import net.sf.jsqlparser.expression.operators.arithmetic.Multiplication;
import net.sf.jsqlparser.expression.operators.arithmetic.Subtraction;
import net.sf.jsqlparser.expression.operators.conditional.AndExpression;
import net.sf.jsqlparser.expression.operators.conditional.OrExpression;
import net.sf.jsqlparser.expression.operators.relational.EqualsTo;
import net.sf.jsqlparser.expression.operators.relational.ExpressionList;
import net.sf.jsqlparser.expression.operators.relational.GreaterThan;
import net.sf.jsqlparser.expression.operators.relational.GreaterThanEquals;
import net.sf.jsqlparser.expression.operators.relational.InExpression;
import net.sf.jsqlparser.expression.operators.relational.MinorThan;
import net.sf.jsqlparser.expression.operators.relational.MinorThanEquals;
import net.sf.jsqlparser.expression.operators.relational.NotEqualsTo;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.util.deparser.ExpressionDeParser;

public class myEvaluate{
    /**
     * Type tags kept on the types stack beside each value. LONG also tags each 0/1 result of a
     * comparison, AND, OR or IN, so those results read back cleanly through popInt.
     */
    public static final int LONG_DATA_TYPE = 1;
    public static final int STRING_DATA_TYPE = 2;
    public static final int HEX_DATA_TYPE = 3;
    public static final int NULL_DATA_TYPE = 4;
    public static final int DOUBLE_DATA_TYPE = 5;
	/**
	 * values and types are pushed and popped together, so the two stacks must always hold the same
	 * number of entries. They are static and cleared at the start of each call, so concurrent calls
	 * share the same stacks.
	 */
	static Stack<String> values = new Stack<String>();
	static Stack<Integer > types = new Stack<Integer>();
	
	/**
	 * Returns false when the condition is false, and also when parsing fails or any step throws,
	 * since both catch blocks only print a message. A top-level result other than 1, such as the
	 * 5.0 left by "2+3", also gives false.
	 */
	public static boolean JSqlEval(String strExpress){
		boolean blnResult=false;
		// Clearing here drops leftovers from an earlier call, which may leave entries below its
		// top result or stop mid-walk after an exception.
		values.clear(); types.clear();
		 try{
			 String where_condition = strExpress;
			 int result=0;
			 boolean match = false;
			 // parseCondExpression accepts a condition such as "a > 1 AND b = 'x'" and throws
			 // JSQLParserException on bad syntax; the first catch handles that.
			 Expression expr = CCJSqlParserUtil.parseCondExpression(where_condition);
	         ExpressionDeParser expressionDeParser = new
	        	         ExpressionDeParser()
	        	         {
	        	              // super.visit pushes left then right, so right is on top and must be
	        	              // popped first. For example, 2 + 3 pushes "5.0" as DOUBLE. With
	        	              // fewer than two entries, the operands are parsed from their own
	        	              // expression text instead.
	        	              public final  void visit(Addition addition) {
	        	            	     super.visit (addition);
		     	            	 double left=0,right=0;
		     	            	 if(stackSize()>1){
		     	            		right= popDouble();
		     	            		left= popDouble();
		     	            	 }else{
		     	            		 left= Double.valueOf(addition.getLeftExpression().toString());
		     	            		 right= Double.valueOf(addition.getRightExpression().toString());
		     	            	 }						     	            	
		     	            	 values.push(String.valueOf(left+right));
		     	            	 types.push(DOUBLE_DATA_TYPE);
	        	              }	 
	        	              
	        	              public final  void visit(Subtraction subtraction) 
	        	              {
	        	            	super.visit (subtraction);
	        	            	 double left=0,right=0;
	     	            		 boolean needexam=false;
	        	            	 // popDouble removes its entry before parsing, so a failed parse
	        	            	 // still consumes that operand and the two stacks stay in step.
	        	            	 // With fewer than two entries nothing is popped and 0.0 is
	        	            	 // pushed.
	        	            	 if (stackSize()>1)
		        	            {
		    	            		try{
		    	            			right = popDouble();
		    	            		}
		    	            		catch(Exception ex){
		    	            			needexam=true;
		    	            		}
		    	            		try{
		    	            			left = popDouble();
		    	            		}catch(Exception ex){
		    	            			needexam=true;	    	            			
		    	            		}        	            		
		        	            }
	        	            	 // non-numeric operands are kept as the literal text "left-right"
	        	            	 if(needexam==true){
	        	            	    // For example, in name - 1 the right operand parses to 1.0,
	        	            	    // but the column text "name" fails, so "name-1" is pushed as
	        	            	    // STRING.
	        	            	    values.push(subtraction.getLeftExpression().toString()+"-"+subtraction.getRightExpression().toString());
	     		     	            
	        		            	types.push(STRING_DATA_TYPE);
	        	            	 }else{
	        	            		 values.push(String.valueOf(left-right));
	        		        	     types.push(DOUBLE_DATA_TYPE);
	        	            	 }
	        	                  	
	        	              }
	        	              
	        	              // Works the same way as addition: 4 * 2.5 pushes "10.0".
	        	              public final  void visit(Multiplication multiplication) 
	        	              { 
	        	            	     super.visit (multiplication);
	        	            	 double left=0,right=0;
	     	            	    
	     	            	   if(stackSize()>1){
		     	            		right= popDouble();
		     	            		left= popDouble();
		     	            	}else{
		     	            		 left= Double.valueOf(multiplication.getLeftExpression().toString());
		     	            		 right= Double.valueOf(multiplication.getRightExpression().toString());
		     	            	} 
	     	            	   values.push(String.valueOf(left*right));
	     	            	   types.push(DOUBLE_DATA_TYPE);
	        	              }
	        	           
	        	              
	        	              // Division follows double rules and does not throw. For example, 1 /
	        	              // 0 pushes "Infinity" and 0 / 0 pushes "NaN", and popDouble can read
	        	              // both back later.
	        	              public final  void visit(Division division) 
	        	              {
	        	            	super.visit (division);
	        	            	 double left=0,right=0;
	 	            		     if(stackSize()>1){
		     	            		 right= popDouble();
		     	            		 left= popDouble();
		     	            	}else{
		     	            		 left= Double.valueOf(division.getLeftExpression().toString());
		     	            		 right= Double.valueOf(division.getRightExpression().toString());
		     	            	}
		     	            	  values.push(String.valueOf(left/right));
		     	            	 types.push(DOUBLE_DATA_TYPE);	        	                 
	        	              }		 
	        	            	 // stack store the value of every element ,  top pop out is the operation 
	        	            	 // the math was decomposited into serveral recursive call.  Tow numeric operator make a math - so two value will be pushed into stack. 
	        	     
	        	            	 public final  void visit(DoubleValue  doubleAssignment) 
	    	            		 {
	        	            		        // Leaf nodes push exactly one entry and pop nothing. A
	        	            		        // double literal is stored through String.valueOf, so
	        	            		        // 2.50 becomes "2.5".
	        	            		        super.visit (doubleAssignment);
	        	            		        types.push(DOUBLE_DATA_TYPE);
	        	            		        values.push(String.valueOf(doubleAssignment.getValue())); 
	    	            		 }
	    	            		 
	        	            	 public final  void visit(LongValue  longAssignment) 
	    	            		 {
	    	            		        super.visit (longAssignment);
	    	            		        types.push(LONG_DATA_TYPE);
	    	            		        // getValue is a long, so a literal beyond int range pushes
	    	            		        // fine. It only fails later if popInt reads it with
	    	            		        // Integer.valueOf.
	    	            		        values.push(String.valueOf(longAssignment.getValue())); 
	    	            		 }
	    	            		 
	    	            		 public final  void visit(StringValue  strAssignment) 
	    	            		 {
	    	            		        super.visit (strAssignment);
	    	            		        types.push(STRING_DATA_TYPE);
	    	            		        // getValue gives the text without its quotes, so 'abc'
	    	            		        // pushes abc, which equals a column named abc.
	    	            		        values.push(strAssignment.getValue());        	            		
	    	            		 }
	    	            		 	 
	    	            		 public final  void visit(HexValue  hexvAssignment) 
	    	            		 {
	    	            		        super.visit (hexvAssignment);
	    	            		        types.push(HEX_DATA_TYPE);
	    	            		        // A HEX entry reads as "" in popString, through
	    	            		        // Long.decode in popDouble and through Integer.valueOf in
	    	            		        // popInt.
	    	            		        values.push(hexvAssignment.getValue());        	            		
	    	            		 }
	    	            		 
	    	            		 public final  void visit(NullValue  nullAssignment) 
	    	            		 {
	    	            		        super.visit (nullAssignment);
	    	            		        
	    	            		        // A NULL entry reads back as "" in popString and as 0 in
	    	            		        // popInt and popDouble. So NULL = NULL and NULL = '' both
	    	            		        // give 1.
	    	            		        types.push(NULL_DATA_TYPE);
	    	            		        values.push(nullAssignment.toString());        	            		
	    	            		 }
	    	            		 
	    	            		 public final  void visit(Column  columnValue) 
	    	            		 {
	    	            		        super.visit (columnValue);
	    	            		        // The column is not looked up; its name is pushed as text.
	    	            		        // For example, price > 10 reads "price" through popDouble,
	    	            		        // throws NumberFormatException, and the call returns
	    	            		        // false.
	    	            		        types.push(STRING_DATA_TYPE);
	    	            		        values.push(columnValue.toString());        	            		
	    	            		 }
	    		 
	    	            		 public final  void visit(EqualsTo  equalsTo) 
	    		            	 {
	    	            		    // Equality compares texts, not numbers. So 1 = 1 gives 1, but
	    	            		    // 1 = 1.0 compares "1" with "1.0" and gives 0.
	    	            		    super.visit (equalsTo);
	    			     	        long llRe =0;
	    			     	        String l="",r="";
	    			     	        if(stackSize()>1){
	    				     	           r = popString();
	    				     	           l = popString();
	    			     	        }else{
	    			     	        	// This fallback compares the raw expression texts, with
	    			     	        	// quotes included.
	    			     	        	l = equalsTo.getLeftExpression().toString();
	    			     	        	r = equalsTo.getRightExpression().toString();
	    			     	        }
	    			     	        if(l.equals(r))llRe =1; // left & right is matched
	    			     	        values.push(String.valueOf(llRe));
	    			     	        types.push(LONG_DATA_TYPE);    		
	    		            	 }
	    		            	
	    	            		 // Inequality is the inverted equality: true when the texts differ.
	    	            		 public final  void visit(NotEqualsTo  notEqualsTo) 
	    		            	 {
	    	            		    // No super.visit on notEqualsTo is needed here. The EqualsTo
	    	            		    // visit pushes both operands through its own super.visit, and
	    	            		    // doing both would push them twice.
	    	            		    visit(new EqualsTo(notEqualsTo.getLeftExpression(), notEqualsTo.getRightExpression()));
	    	            		    // Pops the 0/1 equality result and inverts it. For example,
	    	            		    // 'a' <> 'b' gives equality 0, so 1 is pushed.
	    	            		    values.push(String.valueOf(1 - popInt()));
	    	            		    types.push(LONG_DATA_TYPE);
	    		            	 }
	    		            	
	    	            		 public final  void visit(GreaterThan  greaterThan) 
	    	            		 {
	    	            		        super.visit (greaterThan);
	    	            		        long llRe =0;
	    	            		        int lt,rt;
	    	            		        if(stackSize()>1){
	    	            		        	// exam types to check both side is string type
	    	            		        	rt =types.pop();
	    	            		        	lt =types.pop();
	    	            		        	// Pushing lt then rt restores the tags in their popped
	    	            		        	// order, so these pops and pushes only peek at the two
	    	            		        	// operand types. The values stack is not touched.
	    	            		        	types.push(lt);types.push(rt);
	    	            		        	// Only two STRING entries compare as text: quoted
	    	            		        	// literals, columns or a subtraction's text fallback.
	    	            		        	// For example, 'b' > 'abc' is 1. Every other mix goes
	    	            		        	// through popDouble, where non-numeric text throws and
	    	            		        	// the whole call returns false.
	    	            		        	if (lt==STRING_DATA_TYPE && rt==STRING_DATA_TYPE){
	    	            		        	String r = popString();
	    	            		        	String l = popString();
	    	            		        	if((l.compareTo(r)>0))  llRe =1; // left & right is matched
	    	            		        	}else{
	    	            		        		// Numbers compare as doubles, so 10 > 9 gives 1. A
	    	            		        		// text comparison would have put "10" before "9".
	    	            		        		double r = popDouble();
		    	            		        	double l = popDouble();
		    	            		        	if(l>r) llRe =1; // left & right is matched
	    	            		        	}
	    	            		        	
	    	            		        }else{
	    	            		        	// This fallback compares the expression texts
	    	            		        	// lexicographically, even when they are numbers.
	    	            		        	if(greaterThan.getLeftExpression().toString().compareTo(greaterThan.getRightExpression().toString())>0) llRe =1;
	    	            		        }
	    	            		        values.push(String.valueOf(llRe));
	    	            		        types.push(LONG_DATA_TYPE);    		
	    	            		 }
	    		            	
	    	            		 public final  void visit(GreaterThanEquals  greaterThanEquals) 
	    	            		 {
	    	            		        super.visit (greaterThanEquals);
	    	            		        long llRe =0;
	    	            		        int lt,rt;
	    	            		        if(stackSize()>1){ 
	    	            		        	rt =types.pop();
	    	            		        	lt =types.pop();
	    	            		        	types.push(lt);types.push(rt);	        	            		        	
	    	            		        	// Same type check as GreaterThan, with equality
	    	            		        	// counted. For example, 'a' >= 'a' gives 1, and 3 >=
	    	            		        	// 3.0 compares 3.0 with 3.0 and gives 1.
	    	            		        	if (lt==STRING_DATA_TYPE && rt==STRING_DATA_TYPE){
    	            		        	         String r = popString();
    	            		        	         String l = popString();
    	            		        	        if((l.compareTo(r)>=0))  llRe =1; // left & right is matched
	    	            		        	}else{
	    	            		        		double r = popDouble();
			    	            		       double l = popDouble();
			    	            		       if(l>=r) llRe =1; // left & right is matched
	    	            		        	}
	    	            		        }else{
	    	            		        	if(greaterThanEquals.getLeftExpression().toString().compareTo(greaterThanEquals.getRightExpression().toString())>=0) llRe =1;
	    	            		        }
	    	            		        values.push(String.valueOf(llRe));
	    	            		        types.push(LONG_DATA_TYPE);
	    	            		 }
		    	            	 
	    	            		 public final  void visit(MinorThan  minorThan) 
	    		            	 {
	    	            		    super.visit (minorThan);
	    			     	        long llRe =0;
	    			     	       int lt,rt;
		        		            if(stackSize()>1){ 
		        		            	rt =types.pop();
    	            		        	lt =types.pop();
    	            		        	types.push(lt);types.push(rt);  
	        	            		   // Strings compare by compareTo below zero. Any other mix
	        	            		   // compares as doubles, so 2 < 10.5 gives 1.
	        	            		   if (lt==STRING_DATA_TYPE && rt==STRING_DATA_TYPE){
	        	            			   String r = popString();
    	            		        	   String l = popString();
    	            		        	   if((l.compareTo(r)<0))  llRe =1; // left & right is matched	
	        	            		   }else{
	    		        		           double r = popDouble();
			    	            		   double l = popDouble();
			    	            		   if(l<r) llRe =1; // left & right is matched
	        	            		   }
			    	            	}else{
			    	            		if(minorThan.getLeftExpression().toString().compareTo(minorThan.getRightExpression().toString())<0) llRe =1;
			    	            	}
			    			     	    values.push(String.valueOf(llRe));
			    			     	    types.push(LONG_DATA_TYPE);
	    		            	 }
	    	            		 public final  void visit(MinorThanEquals  minorThanEquals) 
	    		            	 {
	    	            		    super.visit (minorThanEquals);
	    			     	        long llRe =0;
	    			     	       int lt,rt;
		        		            if(stackSize()>1){ 
		        		            	rt =types.pop();
    	            		        	lt =types.pop();
    	            		        	types.push(lt);types.push(rt);  
	        	            		   // A NULL tag is not STRING, so it goes the numeric way as
	        	            		   // 0. For example, NULL <= 0 gives 1.
	        	            		   if (lt==STRING_DATA_TYPE && rt==STRING_DATA_TYPE){
	        	            			   String r = popString();
    	            		        	   String l = popString();
    	            		        	   if((l.compareTo(r)<=0))  llRe =1; // left & right is matched	
	        	            		   }else{
	    		        		           double r = popDouble();
			    	            		   double l = popDouble();
			    	            		   if(l<=r) llRe =1; // left & right is matched
	        	            		   }			     	            		               		     	            
			    	            	}else{
			    	            		 if(minorThanEquals.getLeftExpression().toString().compareTo(minorThanEquals.getRightExpression().toString())<=0) llRe =1;
			    	            	}
			    			     	    values.push(String.valueOf(llRe));
			    			     	    types.push(LONG_DATA_TYPE);
	    		            	 }
	    	            		
	    		                 public final  void visit(AndExpression  andExpression)
	    	            		 {	 
	    	            		    super.visit (andExpression);
	    	            		    long llRe =0;
	    	            		    if(stackSize()>1){
	    		        		      // Both sides are always visited before this runs, so a
	    		        		      // failure in the right side fails the whole call even when
	    		        		      // the left side is 0. The & acts as logical AND only on 0/1
	    		        		      // operands; for example, 2 AND 1 gives 0. With fewer than
	    		        		      // two entries, 0 is pushed and nothing is popped.
	    		        		      int left = popInt();
	    		        		      int right = popInt();
	    		        		      llRe = left & right;
	    	            		    }	    		        		
	    		                  values.push(String.valueOf(llRe));
	    		                  types.push(LONG_DATA_TYPE);
	    	            		 }
	    		                 
	    		                 public final  void visit(OrExpression  orExpression)
	    	            		 {	 
	    	            		    super.visit (orExpression);
	    	            		    long llRe =0;
	    	            		    if(stackSize()>1){
	    		        		      // The | gives logical OR on 0/1 results, so 1 OR 0 gives 1.
	    		        		      // Pop order does not matter because | is symmetric.
	    		        		      int left = popInt();
	    		        		      int right = popInt();
	    		        		      llRe = left | right;
	    	            		    }	    		        		
	    		                  values.push(String.valueOf(llRe));
	    		                  types.push(LONG_DATA_TYPE);
	    	            		 }
	    		                 
	    	            		 public final  void visit(InExpression  inExpression) 
	    	            		 {	
	    	            		       long ret =0;
	    	            			   super.visit (inExpression);
	    	            			   // The left value is under one entry per list item; it matches when it equals one of them.
	    	            			   Expression right = inExpression.getRightExpression();
	    	            			   // A parenthesised list counts its items; any other right
	    	            			   // side counts as one entry.
	    	            			   int nItems = right instanceof ExpressionList ? ((ExpressionList<?>) right).size() : 1;
	    	            			   // Needs at least nItems + 1 entries, otherwise nothing is
	    	            			   // popped and 0 is pushed. For example, 'b' IN ('a','b')
	    	            			   // leaves b, a, b on the stack; 3 > 2 holds, items become
	    	            			   // [b, a], the left value is b, and 1 is pushed.
	    	            			   if(stackSize()>nItems){
	    	            				     List<String> items = new ArrayList<String>();
	    	            				     for(int i=0;i<nItems;++i){//walk expression list
	    	            				    	 items.add(popString());
	    	            					   }
	    	            				     // Matching uses popString text, so 1 IN (1.0) gives 0
	    	            				     // and NULL matches ''.
	    	            				     if(items.contains(popString())) ret=1;
	    	            			    } 
	    	            			   values.push(String.valueOf(ret));
	    	            			   types.push(LONG_DATA_TYPE);	
	    	            		 }
	        	            }; 
	               		
	        	            StringBuilder buffer = new StringBuilder();	    		
	        	          
	        	            expressionDeParser.setBuffer(buffer);
	        	            // accept drives the whole walk. The deparsed text collected in buffer
	        	            // is never read afterwards; only the stacks carry the result.
	        	            expr.accept(expressionDeParser);
	        	            
	        	             // stackSize is -1 on an empty stack, so result stays 0 and the call
	        	             // returns false.
	        	             if(stackSize()>0) result=popInt();
			     	         if (result==1) match=true;	
			     	        
			     	        blnResult=match;
		 }catch(JSQLParserException e){
			 String strMsg=  myString.Format("JSqlEval Fail[{0}],reason={1}",strExpress,myException.Message(e));
			 System.out.println(strMsg);
		 }catch(Exception e){
			 // Runtime failures during the walk end here the same way as parse errors, for example
			 // a NumberFormatException from a pop helper.
			 String strMsg=  myString.Format("JSqlEval Fail[{0}],reason={1}",strExpress,myException.Message(e));
			 System.out.println(strMsg);
		 }
		 
	     return blnResult;
	}
	
	 
	   /**
	    * Returns -1 instead of 0 for an empty stack. Callers only test > 0, > 1 or > nItems, so
	    * both values act alike. Only types is checked, so this relies on both stacks having equal
	    * size.
	    */
	   static int stackSize()
	   {
           int re=-1;
           if(types.size()>0)   re=types.size();             
     	   return re;
	   } 
	   
	   static String popString(){
		   String re="";
		   int  dtype =types.pop();
		   String val = values.pop();
		   // A tag outside 1 to 5 falls through and leaves "" as the result.
		   switch(dtype){ 
		   case LONG_DATA_TYPE: re=val;break;
		   case STRING_DATA_TYPE: re=val;break;
		   case HEX_DATA_TYPE: re="";break;
		   case NULL_DATA_TYPE: re="";break;
		   case DOUBLE_DATA_TYPE: re= val;break;
		   }
		   return re;
	   }
	   
	   static int popInt(){
		   int re=0;
		   int  dtype =types.pop();
		   String val = values.pop();
		   switch(dtype){ 
		   // Integer.valueOf throws on non-integer text or text beyond int range, for example
		   // "abc", "2.5" or "3000000000".
		   case LONG_DATA_TYPE:  re=Integer.valueOf(val);break;
		   case STRING_DATA_TYPE:  re= Integer.valueOf(val);break;
		   case HEX_DATA_TYPE:  re= Integer.valueOf(val);break;
		   case NULL_DATA_TYPE:  re=0;break;
		   // A DOUBLE entry is truncated toward zero, so "2.9" becomes 2 and "-2.9" becomes -2.
		   case DOUBLE_DATA_TYPE:  re= (int) Double.parseDouble(val);break;
		   }
		   return re;
	   }
	   
	   static double popDouble(){
		   double re=0;
		   int  dtype =types.pop();
		   String val = values.pop();
		   switch(dtype){ 
		   // LONG entries widen to double, so a literal beyond int range compares too.
		   case LONG_DATA_TYPE:  re= Double.valueOf(val);break;
		   // STRING text parses as a number here, so a quoted '12' compares numerically with 5:
		   // '12' > 5 gives 1.
		   case STRING_DATA_TYPE: re= Double.valueOf(val);break;
		   // Long.decode accepts a 0x, 0X or # prefix for hex and throws NumberFormatException on
		   // other text.
		   case HEX_DATA_TYPE: re= Long.decode(val);break;
		   case NULL_DATA_TYPE: re=0;break;
		   case DOUBLE_DATA_TYPE: re= Double.valueOf(val);break;
		   }
		   return re;
	   }
	
}
