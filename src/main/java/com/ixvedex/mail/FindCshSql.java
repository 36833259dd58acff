/*
 * Prints a numeric design parameter for a project found by a substring match on the name in
 * args[0]. args[1] is either a parameter code or a formula whose "%code#" placeholders are each
 * replaced by that code's value from the row with the highest commit_num. The resulting arithmetic
 * text goes to substring for parentheses and to getVal, which rewrite the string one operation at
 * a time through jisuan. The value is printed with two decimals, and a missing code or an
 * exception ends the run with nothing printed.
 */
package com.ixvedex.mail;

import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 从数据库中取变量的值
 */
public class FindCshSql {
	public static void main(String[] args) {
		SqlUtil.getMySqlConnection();

		String nameString = args[0];
		String formula = args[1];
		ResultSet rs = null;
		String val = "";
		try {
            if(formula.contains("%")&&formula.contains("#")){
                while (formula.contains("%")&&formula.contains("#")){
                    // Uses the first '%' and the first '#', so "%A#*%B#" resolves A first; with
                    // A=3 and B=2 the loop yields "3*2", which getVal turns into "6.0".
                    int indexOf = formula.indexOf('%');
                    int indexOf2 = formula.indexOf('#');
                    String code = formula.substring(indexOf+1,indexOf2);
                    String placeholder = formula.substring(indexOf,indexOf2+1);
                    String sql = "select param_value from design_params_history where project_name like ? and param_code = ? order by commit_num desc ";
                    rs = SqlUtil.read(sql, new String[]{"%" + nameString + "%", code});
                    if (rs.next()) {
                        val = rs.getString(1);
                    }else {
                        return;
                    }
                    // String.replace swaps every copy of the placeholder, so a code used twice is
                    // looked up only once.
                    formula = formula.replace(placeholder,val);
                }
                if(formula.contains("(")){
                    Map<String,String> result=new HashMap<String,String>();
                    substring(formula, formula, result);
                    formula=result.get("formula");
                    // result holds the value once all parentheses are gone; getVal returns a plain
                    // number unchanged.
                    val=getVal(formula);
                }else {
                    val=getVal(formula);
                }
            }else {
                String sql = "select param_value from design_params_history where project_name like ? and param_code = ? order by commit_num desc ";
                // An unknown code ends the run without printing, as in the formula branch.
                rs = SqlUtil.read(sql, new String[]{"%" + nameString + "%", formula});
                if (rs.next()) {
                    val = rs.getString(1);
                }else {
                    return;
                }
            }
		} catch (Exception e) {
			e.printStackTrace();
			return;
		} finally {
			SqlUtil.freeAll();
		}
		// Parsed after the try, so a value that is not a number throws NumberFormatException out
		// of main.
		double dTempReturn = Double.parseDouble(val);
	    DecimalFormat oNumberFormat = null;
	    // The pattern depends on size: 6.0 prints "6.00" with "#.00", while 0.5 prints "0.50"
	    // because "0.00" keeps the leading zero.
	    if (dTempReturn > 1)
	    {
	        oNumberFormat = new DecimalFormat("#.00");
	    }
	    else
	    {
	        oNumberFormat = new DecimalFormat("0.00");
	    }
	    
	    System.out.println(oNumberFormat.format(dTempReturn));
	}
	
	/**
	 * Returns the index of the ')' that closes the '(' at start, skipping nested pairs: in
	 * "(1+(2))" a start of 0 gives 6.
	 */
	private static int findMatchingParenthesis(String str, int start) {  
        int count = 0;  
        for(int i=start+1; i<str.length(); i++) {  
            if(str.charAt(i) == '(') {  
                count++;  
            } else if(str.charAt(i) == ')') {  
                if(count == 0) {  
                    return i;  
                } else {  
                    count--;  
                }  
            }  
        }  
        throw new IllegalArgumentException("Mismatched parentheses");  
    }  
	/**
	 * Returns the index of the last character of the operand to the right of the operator at num,
	 * stopping before the next operator that is not a sign: in "2*-3+1" with num 1 it returns 3,
	 * so the operand is "-3". With no later operator it returns the last index.
	 */
	private static int getLastNumberEnd(String expression,int num){
		int a=num;
		for(int i=num+1;i<expression.length();i++){
			if((expression.charAt(i)=='*' || expression.charAt(i)=='+' || expression.charAt(i)=='-' || expression.charAt(i)=='/' || expression.charAt(i)=='^') && !isSign(expression,i)){
				a=i-1;
				return a;
			}
			a=i;
		}
		return a;
	}
	
	/**
	 * Returns the start index of the operand to the left of the operator at num, just after the
	 * previous non-sign operator or 0: in "1+2*3" with num 3 it returns 2, and in "-3*2" with num
	 * 2 it returns 0, which keeps the sign.
	 */
	private static int getBeforeNumberStart(String expression,int num){
		int a=0;
		for(int i=num-1;i>=0;i--){
			if((expression.charAt(i)=='*' || expression.charAt(i)=='+' || expression.charAt(i)=='-' || expression.charAt(i)=='/' || expression.charAt(i)=='^') && !isSign(expression,i)){
				a=i+1;
				return a;
			}
			a=i;
		}
		return a;
	}
	/**
	 * A '-' at the start, or right after an operator or the 'E' of an exponent, is the sign of a
	 * number, not a subtraction: "-3.0", "2*-3.0" and "4.5E-4" hold none.
	 */
	private static boolean isSign(String expression,int i){
		return expression.charAt(i)=='-' && (i==0 || "*+-/^E".indexOf(expression.charAt(i-1))>=0);
	}

	/**
	 * Returns the index of the first '-' that is a subtraction, or -1.
	 */
	private static int indexOfMinus(String expression){
		for(int i=0;i<expression.length();i++){
			if(expression.charAt(i)=='-' && !isSign(expression,i)){
				return i;
			}
		}
		return -1;
	}
	/**
	 * Counts every occurrence by resuming the search one past each match; the result is 0 when the
	 * character is absent.
	 */
	public static int countCharacter(String str, char characterToCount) {  
        int count = 0;  
        int index = str.indexOf(characterToCount);  
          
        while (index >= 0) {  
            count++;  
            index = str.indexOf(characterToCount, index + 1);  
        }  
          
        return count;  
    } 
	/**
	 * Evaluates innermost parentheses first, replacing each "(...)" in expression by its value and
	 * recursing. result gets "formula", the value of the whole expression, once expression has no
	 * '(' left.
	 */
	public static void substring(String formula,String expression,Map<String,String> result){
		if(formula.contains("(")){

			//取括号中的参数
			int indexStart = formula.indexOf("(");
			// formula2 is the text between the first '(' and its matching ')', and it may itself
			// hold parentheses.
			int indexEnd = findMatchingParenthesis(formula, indexStart);
			String formula2 = formula.substring(indexStart+1,indexEnd);
			if(formula2.contains("(")){
				// expression is not changed here; the deeper call reaches the innermost group and
				// works on the full expression from there.
				substring(formula2, expression, result);
			}else {
				String val = getVal(formula2);
				// Every identical copy of the group is replaced at once. Trace "(2*(1+2))+1": the
				// inner call gets "2*(1+2)" and evaluates "1+2" to "3.0", so expression becomes
				// "(2*3.0)+1". Its next group "2*3.0" then goes to the branch below.
				expression=expression.replace("("+formula2+")", val);
				if(expression.contains("(")){
					int indexStart2 = expression.indexOf("(");
					int indexEnd2 = findMatchingParenthesis(expression, indexStart2);
					String formula4 = expression.substring(indexStart2+1,indexEnd2);
					substring(formula4, expression, result);
				}else {
					result.put("formula", getVal(expression));
				}
			}
		}else{
			String val = getVal(formula);
			expression=expression.replace("("+formula+")", val);
			if(expression.contains("(")){
				int indexStart2 = expression.indexOf("(");
				int indexEnd2 = findMatchingParenthesis(expression, indexStart2);
				String formula4 = expression.substring(indexStart2+1,indexEnd2);
				substring(formula4, expression, result);
			}else {
				// A lone number needs no evaluation; otherwise the operators left outside every
				// group are evaluated here, as in "6.0+1" from the trace above, which gives "7.0".
				if(expression.contains("^") || expression.contains("*") || expression.contains("/") || expression.contains("+") || expression.contains("-")){
					expression=getVal(expression);
					result.put("formula", expression);
				}else{
					result.put("formula", expression);
				}
			}
		}

	}
	/**
	 * Evaluation order: every ^, then * and / left to right, then + and - left to right. Each step
	 * rewrites the text: "2+3*4" becomes "2+12.0", then "14.0".
	 */
	public static String getVal(String formula2){
		int indexOfStart=0;
		int i1 = 0; 
		int i2 = 0;
		// Powers go left to right, so "2^3^2" becomes "8.0^2" and then "64.0".
		while (formula2.contains("^")){
			indexOfStart = formula2.indexOf("^");
			i2=getLastNumberEnd(formula2, indexOfStart);
			i1=getBeforeNumberStart(formula2, indexOfStart);
			formula2 = jisuan(formula2, indexOfStart, i1, i2, "^");
		}
		
		//乘除按从左到右的顺序计算
		while (formula2.contains("*") || formula2.contains("/")){
			int indexOfMul = formula2.indexOf("*");
			int indexOfDiv = formula2.indexOf("/");
			String yunsuanfu;
			// Takes whichever of '*' and '/' comes first, so "8/2*3" becomes "4.0*3" and then
			// "12.0".
			if (indexOfMul < 0 || (indexOfDiv >= 0 && indexOfMul > indexOfDiv)) {
				indexOfStart = indexOfDiv;
				yunsuanfu = "/";
			} else {
				indexOfStart = indexOfMul;
				yunsuanfu = "*";
			}
			i2=getLastNumberEnd(formula2, indexOfStart);
			i1=getBeforeNumberStart(formula2, indexOfStart);
			formula2 = jisuan(formula2, indexOfStart, i1, i2, yunsuanfu);
		}
		
		while (formula2.contains("+")){
			indexOfStart = formula2.indexOf("+");
			// A subtraction before the first '+' runs first: "10-2+3" gives 11.0.
			int indexOfSub = indexOfMinus(formula2);
			String yunsuanfu = "+";
			if (indexOfSub >= 0 && indexOfSub < indexOfStart) {
				indexOfStart = indexOfSub;
				yunsuanfu = "-";
			}
			i2=getLastNumberEnd(formula2, indexOfStart);
			i1=getBeforeNumberStart(formula2, indexOfStart);
			formula2 = jisuan(formula2, indexOfStart, i1, i2, yunsuanfu);
		}
		
		// Signs are skipped, so a negative result such as the "-4.0" from "1-5" ends the loop.
		while (indexOfMinus(formula2)>=0){
			indexOfStart = indexOfMinus(formula2);
			i2=getLastNumberEnd(formula2, indexOfStart);
			i1=getBeforeNumberStart(formula2, indexOfStart);
			formula2 = jisuan(formula2, indexOfStart, i1, i2, "-");
		}
		
		return formula2;
	}

	/**
	 * b1..b2 spans "left op right". Only that span is replaced by the result, not other copies of
	 * it. Division by zero yields Infinity, not an exception.
	 */
	public static String jisuan(String formula2, int indexStart, int b1,int b2,String yunsuanfu) {
		double d1 = Double.parseDouble(formula2.substring(b1,indexStart));
		// The right operand runs from just after the operator through b2, inclusive.
		double d2 = Double.parseDouble(formula2.substring(indexStart+1,b2+1));
		double d3=0;
		switch(yunsuanfu) {
		    case "*":
		    	d3=d1*d2;
		    	break;
			case "/":
				d3=d1/d2;
				break;
		    case "+":
		    	d3=d1+d2;
		    	break;
		    case "-":
		    	d3=d1-d2;
		    	break;
		    case "^":
		    	d3=Math.pow(d1, d2);
		    	break;
		    default:
		       throw new IllegalArgumentException("Unknown operator: " + yunsuanfu);
		}
		// d3 is appended in Double's text form, such as "12.0" or "1.0E10", which the sign rules
		// read as one number.
		formula2=formula2.substring(0,b1)+d3+formula2.substring(b2+1);
		return formula2;
	}

}
