-- Tables of the acquisition back office, in Oracle types.
-- Stand-in here: H2 in Oracle mode, made with org.h2.tools.RunScript (see README.md).

CREATE TABLE FESTIVO_NACIONAL (DIA DATE);
CREATE TABLE FESTIVO_AUTONOMICO (DIA DATE, COMUNIDAD VARCHAR2(2));
