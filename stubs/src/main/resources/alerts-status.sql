-- Stands in for the event server's alerts.status table: the columns ObjectServerDriver names, to
-- be run on the H2 database "eventserver" that com.sybase.jdbc2.jdbc.SybDriver (stubs) hands on to.
-- Text columns are VARCHAR, which the driver's describe gives type code 2; the others are integers.
CREATE SCHEMA IF NOT EXISTS alerts;
CREATE TABLE IF NOT EXISTS alerts.status (
  Identifier VARCHAR,
  Summary VARCHAR,
  Severity INTEGER,
  LastOccurrence BIGINT,
  FirstOccurrence BIGINT,
  Manager VARCHAR,
  AlertGroup VARCHAR,
  Node VARCHAR,
  Agent VARCHAR,
  OwnerUID INTEGER,
  OwnerGID INTEGER
);
