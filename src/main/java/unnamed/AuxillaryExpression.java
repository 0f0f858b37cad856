/*
 * Mutable holder pairing an auxiliary name with its expression text; both start as empty strings.
 */
package unnamed;

public class AuxillaryExpression{
    private String name;
    private String expression;

    public AuxillaryExpression() {
	name ="";
	expression = "";
    }

    public void setName(String n) {
	name = n;
    }
    public void setExpression(String exp) {
	expression = exp;
    }

    public String getName() {
	return name;
    }
    public String getExpression() {
	return expression;
    }
}
