package com.huawei.utils.db;

import java.sql.CallableStatement;
import java.sql.SQLException;

/**
 * <p>
 * A parameterised statement for DBPool's executePrepared, executePreparedBatch and executeCallable:
 * the SQL text and its parameters, each a java.sql.Types value and its data, in ? order.
 * </p>
 */
public class PreStatement {
    String sql;

    private Params params;

    public PreStatement(String sql, Parameter[] parameters) {
        this.sql = sql;
        this.params = new Params(parameters);
    }

    public int getParametersCount() {
        return params.getParameters().length;
    }

    public Params getParams() {
        return params;
    }

    /**
     * Binds the parameters to the call by their types and executes it.
     */
    public void execSQLCallableStat(CallableStatement callstat) throws SQLException {
        Parameter[] parameters = params.getParameters();
        for (int index = 0; index < parameters.length; index++) {
            callstat.setObject(index + 1, parameters[index].data, parameters[index].type);
        }
        callstat.execute();
    }

    public static class Params {
        private Parameter[] parameters;

        public Params(Parameter[] parameters) {
            this.parameters = parameters == null ? new Parameter[0] : parameters;
        }

        public Parameter[] getParameters() {
            return parameters;
        }
    }

    public static class Parameter {
        /** a java.sql.Types value */
        public int type;

        public Object data;

        public Parameter(int type, Object data) {
            this.type = type;
            this.data = data;
        }
    }
}
