/*
 * Models one service-level objective: a named metric with a composition mode, a mean, two bounds
 * and an integer weight. It converts to and from a DOM Descriptor element and a '#'-separated
 * string. Its arithmetic and comparisons depend on the mode: Additive combines by integer sum and
 * difference, Multiplicative and Statistical by double product and quotient, and Bandwidth and
 * Jitter are only compared. Values are kept as strings and parsed on each use, so a mode's methods
 * need a mean that parses as an int or a double.
 */
package model;

import java.util.StringTokenizer;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.axis.utils.XMLUtils;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

public class Slo 
{
	private String name="";
	private String mode="";
	private String mean="";//average
	/**
	 * Bounds default to a single space rather than empty, which keeps them as real tokens in
	 * formatString output, since StringTokenizer skips empty fields between adjacent delimiters.
	 */
	private String max=" ";
	private String min=" ";
	private int w=1;
	
    public Slo(String name, String mode,String mean,String max,String min,int w)
    {
    	this.name=name;
    	this.mode=mode;
    	this.mean=mean;
    	if(!max.equals(""))
    		this.max=max;
    	if(!min.equals(""))
    		this.min=min;    	
    	this.w=w;
    }  
    
    /**
     * Leaves mean empty and bounds at their space default; the arithmetic methods start from this
     * form.
     */
    public Slo(String name, String mode,int w)
    {
    	this.name=name;
    	this.mode=mode;
    	this.w=w;
    }  
    
    /**
     * Parses formatString output: the leading tag is skipped and the next six tokens fill the
     * fields in order. For example, SLO#Delay#Additive#30# # #1# gives name Delay, mode Additive,
     * mean 30, one-space bounds and weight 1. Name, mode and mean must be non-empty to parse back.
     */
    public Slo(String s) 
    {
    	StringTokenizer st=new StringTokenizer(s);
		st.nextToken("#");
    	name=st.nextToken("#");
    	mode=st.nextToken("#");
    	mean=st.nextToken("#");
    	max=st.nextToken("#");
    	min=st.nextToken("#");
    	w=Integer.parseInt(st.nextToken("#"));
	}
    
	/**
	 * Name, Mode and Mean are read without a guard, so those elements need a text child. Max, Min
	 * and Weight are optional, and empty bound text becomes a single space.
	 */
	public Slo(Node decisionvariable)
	{
		for(int i =0;i<decisionvariable.getChildNodes().getLength();i++)
        {
            Node dvelt=decisionvariable.getChildNodes().item(i);
            if(dvelt.getLocalName()!=null)
            {
            	if(dvelt.getLocalName().equals("Name"))
            		this.name=dvelt.getFirstChild().getNodeValue();
            	else if(dvelt.getLocalName().equals("Mode"))
            		this.mode=dvelt.getFirstChild().getNodeValue();
            	else if(dvelt.getLocalName().equals("Mean"))
            		this.mean=dvelt.getFirstChild().getNodeValue();            	
            	else if(dvelt.getLocalName().equals("Max") && dvelt.getFirstChild()!=null)
            	{
            		this.max =dvelt.getFirstChild().getNodeValue();	  
            		if(this.max.equals(""))
            			this.max= " ";	
            	}  
            	else if(dvelt.getLocalName().equals("Min")&& dvelt.getFirstChild()!=null)
            	{
            		this.min =dvelt.getFirstChild().getNodeValue();	   
            		if(this.min.equals(""))
            			this.min= " ";	
            	}  
            	else if(dvelt.getLocalName().equals("Weight")&& dvelt.getFirstChild()!=null)
            		this.w =Integer.parseInt(dvelt.getFirstChild().getNodeValue());	        
            }
        }
	}

	public String getMode() 
	{
		return mode;
	}

	public void setMode(String mode) 
	{
		this.mode = mode;
	}
	
	public String getName() 
	{
		return name;
	}

	public void setName(String type) 
	{
		this.name = type;
	}

	public String getMean() 
	{
		return mean;
	}

	public void setMean(String value) 
	{
		this.mean = value;
	}	
	
	public Element toElement()
	{
		try 
        {
           Document dummy = XMLUtils.newDocument();
           Element element = dummy.createElement("Descriptor");
           
           Element tstElt=dummy.createElement("Name"); 
           tstElt.setTextContent(this.name);
           element.appendChild(tstElt);
           
           tstElt=dummy.createElement("Mode");
           Text trValue=dummy.createTextNode(String.valueOf(mode));
           tstElt.appendChild(trValue);
           element.appendChild(tstElt);
           
           tstElt=dummy.createElement("Mean");
           trValue=dummy.createTextNode(String.valueOf(mean));
           tstElt.appendChild(trValue);
           element.appendChild(tstElt);
           
           tstElt=dummy.createElement("Max");
           trValue=dummy.createTextNode(String.valueOf(max));
           tstElt.appendChild(trValue);
           element.appendChild(tstElt);
           
           tstElt=dummy.createElement("Min");
           trValue=dummy.createTextNode(String.valueOf(min));
           tstElt.appendChild(trValue);
           element.appendChild(tstElt);
           
           tstElt=dummy.createElement("Weight");
           Text trText=dummy.createTextNode(String.valueOf(w));
           tstElt.appendChild(trText);
           element.appendChild(tstElt);
           
           return element;
        } 
        catch (DOMException e) 
        {
            e.printStackTrace();
        } 
        catch (ParserConfigurationException e) 
        {
            e.printStackTrace();
        }
        return null;
	}
	
    /**
     * True when name, mode and mean all match, or when isBudgetlyWorst holds for this against the
     * argument. Bounds and weight play no part.
     */
    public boolean equals(Object obj)
	{    	
    	Slo dv=(Slo) obj;
    	if((this.mode.equals(dv.mode)  && this.name.equals(dv.name)  &&
    			this.mean.equals(dv.mean)) || this.isBudgetlyWorst(dv) )
    		return true;
    	else
    		return false;
    }
	
	/**
	 * False unless name and mode match and the mode is listed. Additive and Bandwidth are true
	 * when this mean is at most the other, as ints, and Jitter when it is at least. For positive
	 * doubles, the log tests reduce to at least for Multiplicative and at most for Statistical.
	 * For example, Additive 30 against 50 is true.
	 */
	public boolean isBudgetlyWorst(Slo dv)
    {   
    	
		if(this.mode.equals(dv.mode)  && this.name.equals(dv.name))
		{
	    	if(this.mode.equals("Additive"))
	    	{
	    		if(Integer.parseInt(this.mean)<=Integer.parseInt(dv.mean))
		    		return true;		
	    	}
	    	else if(this.mode.equals("Multiplicative"))
	    	{
	    		if(Math.log(Double.parseDouble(this.mean))>=Math.log(Double.parseDouble(dv.mean)))
	    			return true;
	    	}
	    	else if(this.mode.equals("Statistical"))
	    	{
	    		if(Math.log(Double.parseDouble(this.mean))<=Math.log(Double.parseDouble(dv.mean)))
	    			return true;   	    		
	    	}
	    	else if(this.mode.equals("Bandwidth"))
	    	{
	    		if(Integer.parseInt(this.mean)<=Integer.parseInt(dv.mean))
		    		return true;
	    	}
	    	else if(this.mode.equals("Jitter")) //jitter is better when decreases
	    	{
	    		if(Integer.parseInt(this.mean)>=Integer.parseInt(dv.mean))
		    		return true;
	    	}       
		}
    	return false;    	
    }
	
	public String toString()
	{
		String s=" n("+name+","+mode+","+mean+","+max+","+min+","+w+")";
	    return s;
	}
		
	public String toHtml()
	{
		String s=name+" "+mean;
		    
	    return s;
	}

	public String getMax() 
	{
		return max;
	}

	public void setMax(String max) 
	{
		this.max = max;
	}
	
	public String getMin() 
	{
		return min;
	}

	public void setMin(String min) 
	{
		this.min = min;
	}

	/**
	 * over - this
	 */
	public Slo sub(Slo over)
	{
		// Name and mode come from this, weight and bounds from over. A name mismatch discards the
		// result and returns null.
		Slo temp=new Slo(this.name,mode,over.w);
		temp.max=over.max;
		temp.min=over.min;
		
		if(!(this.name.equals(over.name)))
			return null;
		
	
	    if(this.mode.equals("Additive"))
	    {	    	
	    	// For example, over mean 100 and this mean 30 give "70". For the double modes, over
	    	// 0.5 and this 0.8 give "0.625". Bandwidth and Jitter keep the empty mean.
	    	temp.mean=String.valueOf(Integer.parseInt(over.mean)-Integer.parseInt(this.mean));
	    }
	    else if(this.mode.equals("Multiplicative") ||
                this.mode.equals("Statistical") )
	    {
	    	temp.mean=String.valueOf(Double.parseDouble(over.mean)/Double.parseDouble(this.mean));
	    }
	    
		return temp;			
	}
	
	public Slo add(Slo sloQosBudget)
	{
		// Sum for Additive, so 30 and 20 give "50", and product for the double modes, so 0.5 and
		// 0.8 give "0.4". Other modes get an empty mean, and a name mismatch returns null.
		Slo temp=new Slo(this.name,mode,sloQosBudget.w);
		temp.max=sloQosBudget.max;
		temp.min=sloQosBudget.min;	
		
		if(!(this.name.equals(sloQosBudget.name)))
			return null;
				
	    if(this.mode.equals("Additive"))
	    {	    
	    	temp.mean=String.valueOf(Integer.parseInt(sloQosBudget.mean)+Integer.parseInt(this.mean));
	    }
	    else if(this.mode.equals("Multiplicative") ||
                this.mode.equals("Statistical") )
	    {	    
	    	temp.mean=String.valueOf(Double.parseDouble(sloQosBudget.mean)*Double.parseDouble(this.mean));
	    }
	    
		return temp;		
	}
	
	/**
	 * Same difference and quotient as sub. The mean starts as the target's, so Bandwidth and
	 * Jitter return the target mean unchanged.
	 */
	public Slo computeResultSlo(Slo toBeSatisfied)
    {
        Slo temp=new Slo(this.name,mode,toBeSatisfied.w);
        temp.max=toBeSatisfied.max;
        temp.min=toBeSatisfied.min;
        temp.mean=toBeSatisfied.mean;
        
        if(!(this.name.equals(toBeSatisfied.name)))
            return null;
        
    
        if(this.mode.equals("Additive"))
        {           
            temp.mean=String.valueOf(Integer.parseInt(toBeSatisfied.mean)-Integer.parseInt(this.mean));
        }
        else if(this.mode.equals("Multiplicative") ||
                this.mode.equals("Statistical") )
        {
            temp.mean=String.valueOf(Double.parseDouble(toBeSatisfied.mean)/Double.parseDouble(this.mean));
        }
        
        return temp;            
    }

	/**
	 * Same sum and product as add, but other modes keep the budget's mean instead of an empty one.
	 */
	public Slo computeInitialSlo(Slo sloQosBudget)
	{
		Slo temp=new Slo(this.name,mode,sloQosBudget.w);
		temp.max=sloQosBudget.max;
		temp.min=sloQosBudget.min;
		temp.mean=sloQosBudget.mean;
		
		if(!(this.name.equals(sloQosBudget.name)))
			return null;
					
	    if(this.mode.equals("Additive"))
	    {	    
	    	temp.mean=String.valueOf(Integer.parseInt(sloQosBudget.mean)+Integer.parseInt(this.mean));
	    }
	    else if(this.mode.equals("Multiplicative") ||
                this.mode.equals("Statistical") )
	    {	    
	    	temp.mean=String.valueOf(Double.parseDouble(sloQosBudget.mean)*Double.parseDouble(this.mean));
	    }
	    
		return temp;
	}
	
	/**
	 * Checks only the name, then uses this object's mode. Additive, Statistical and Jitter pass
	 * when this mean is at most the target's; Multiplicative and Bandwidth pass when it is at
	 * least. Log of zero is negative infinity and of a negative is NaN, and any NaN comparison is
	 * false.
	 */
	public boolean satisfies(Slo toBeSatisfied)
    {   
        
        if(this.name.equals(toBeSatisfied.name))
        {
            if(this.mode.equals("Additive"))
            {
                if(Integer.parseInt(this.mean)<=Integer.parseInt(toBeSatisfied.mean))
                    return true;        
            }
            else if(this.mode.equals("Multiplicative"))
            {
                if(Math.log(Double.parseDouble(this.mean))>=Math.log(Double.parseDouble(toBeSatisfied.mean)))
                    return true;
            }
            else if(this.mode.equals("Statistical"))
            {
                if(Math.log(Double.parseDouble(this.mean))<=Math.log(Double.parseDouble(toBeSatisfied.mean)))
                    return true;                        
            }
            else if(this.mode.equals("Bandwidth"))
            {
                if(Integer.parseInt(this.mean)>=Integer.parseInt(toBeSatisfied.mean))
                    return true;
            }
            else if(this.mode.equals("Jitter")) //jitter is better when decreases
            {
                if(Integer.parseInt(this.mean)<=Integer.parseInt(toBeSatisfied.mean))
                    return true;
            }       
        }
        return false;       
    }

	public int getW() 
	{
		return w;
	}

	public void setW(int w) 
	{
		this.w = w;
	}	
	
	/**
	 * Availability maps to Multiplicative, Bandwidth and Jitter map to themselves, and every other
	 * name maps to Additive, so Statistical is never returned.
	 */
	public static String getSloMode(String sloName)
	{
		if(sloName.equals("Availability"))
			return "Multiplicative";			
		else if(sloName.equals("Bandwidth"))
			return "Bandwidth";		
		else if(sloName.equals("Jitter"))
			return "Jitter";		
		else 
		  return "Additive";
	}
	
	public String formatString()
	{		
	    // Inverse of the String constructor; the trailing # adds no token.
	    String s="SLO#"+name+"#"+mode+"#"+mean+"#"+max+"#"+min+"#"+w+"#"; 
	    return s;
	}
}
